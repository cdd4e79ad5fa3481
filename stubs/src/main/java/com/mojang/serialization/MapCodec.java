// Stand-in for the host's class com.mojang.serialization.MapCodec: only what the mod uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** One named field of a JSON object, read through a Codec. */
public class MapCodec<A> {
    private final Codec<A> codec;
    private final String name;
    private final boolean optional;
    private final A defaultValue;

    public MapCodec(Codec<A> codec, String name, boolean optional, A defaultValue) {
        this.codec = codec;
        this.name = name;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public String name() { return name; }

    public A decodeField(JsonObject obj) {
        JsonElement e = obj == null ? null : obj.get(name);
        if (e == null || e.isJsonNull()) {
            if (optional) return defaultValue;
            // Throws here, where the real MapCodec returns an error DataResult carrying a message
            // like this one.
            throw new IllegalArgumentException("No key " + name + " in " + obj);
        }
        return codec.decodeJson(e);
    }

    public void encodeField(A value, JsonObject into) {
        if (value == null) return;
        into.add(name, codec.encodeJson(value));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
