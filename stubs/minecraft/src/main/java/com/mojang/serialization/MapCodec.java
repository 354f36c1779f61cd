// Stand-in for DataFixerUpper com.mojang.serialization.MapCodec: reads and writes fields of a JSON object.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Reads a value from some fields of a JSON object and writes it back into an object. */
public abstract class MapCodec<A> {
    /** Reads the value from the fields of {@code object}. */
    public abstract A decode(JsonObject object);

    /** Writes the value as fields of {@code object}. */
    public abstract void encode(A value, JsonObject object);

    /** Makes this the field of a record that {@code getter} reads from the record. */
    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    /** Converts values after reading with {@code to} and before writing with {@code from}. */
    final <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        // This is package-private here, unlike DataFixerUpper, where MapCodec.xmap is public.
        MapCodec<A> inner = this;
        return new MapCodec<>() {
            @Override
            public S decode(JsonObject object) {
                return to.apply(inner.decode(object));
            }

            @Override
            public void encode(S value, JsonObject object) {
                inner.encode(from.apply(value), object);
            }
        };
    }
}
