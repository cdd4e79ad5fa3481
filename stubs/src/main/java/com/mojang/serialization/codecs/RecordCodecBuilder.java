// Stand-in for the host's class com.mojang.serialization.codecs.RecordCodecBuilder: only what the mod uses.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record codec (its MapCodec and getter), or, once applied, the whole record. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;
    private final Function<JsonObject, O> recordDecoder;
    private final List<RecordCodecBuilder<O, ?>> parts;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
        this.recordDecoder = null;
        this.parts = null;
    }

    private RecordCodecBuilder(Function<JsonObject, O> recordDecoder, List<RecordCodecBuilder<O, ?>> parts) {
        this.field = null;
        this.getter = null;
        this.recordDecoder = recordDecoder;
        this.parts = parts;
    }

    private F decodePart(JsonObject obj) { return field.decodeField(obj); }

    private void encodePart(O value, JsonObject into) { field.encodeField(getter.apply(value), into); }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
        return new Codec<O>() {
            @Override public O decodeJson(JsonElement json) {
                // A JSON value that is not an object makes getAsJsonObject throw here, where the
                // real codec reports an error result instead.
                return whole.recordDecoder.apply(json.getAsJsonObject());
            }
            @Override public JsonElement encodeJson(O value) {
                JsonObject obj = new JsonObject();
                for (RecordCodecBuilder<O, ?> p : whole.parts) p.encodePart(value, obj);
                return obj;
            }
        };
    }

    /** The builder's instance: groups fields and applies the record's constructor. */
    public static final class Instance<O> {
        /**
         * Takes exactly two fields, while the real Instance has group overloads for many more.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> ctor) {
            return new RecordCodecBuilder<>(obj -> ctor.apply(f1.decodePart(obj), f2.decodePart(obj)), List.of(f1, f2));
        }
    }
}
