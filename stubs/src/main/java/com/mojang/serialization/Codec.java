// Stand-in for the host's class com.mojang.serialization.Codec: only what the mod uses.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

/** A two-way JSON translation for values of type A (the stand-in decodes and encodes JSON only). */
public interface Codec<A> {

    A decodeJson(JsonElement json);

    JsonElement encodeJson(A value);

    Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);
    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<A>() {
            @Override public A decodeJson(JsonElement json) { return decoder.apply(json); }
            @Override public JsonElement encodeJson(A value) { return encoder.apply(value); }
        };
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        try {
            return DataResult.success(ops.convertJson(encodeJson(input)));
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(this, name, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(this, name, true, defaultValue);
    }
}
