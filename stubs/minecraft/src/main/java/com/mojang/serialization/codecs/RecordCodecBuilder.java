// Stand-in for DataFixerUpper com.mojang.serialization.codecs.RecordCodecBuilder: codecs for records built field by field.
package com.mojang.serialization.codecs;

import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * One field of a record {@code O}: the map codec reading the field value {@code F} and the getter
 * taking it from the record. {@link #create} turns the grouped fields into a codec of JSON objects.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    /**
     * This constructor is public here. In DataFixerUpper it is private, and fields are made
     * through MapCodec.forGetter.
     */
    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    /** A codec of JSON objects holding the record's fields. */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        MapCodec<O> fields = mapCodec(builder);
        return new Codec<>() {
            @Override
            public O decode(JsonElement json) {
                // Only a JSON object is accepted, and a mismatch throws. DataFixerUpper's codec
                // works over any DynamicOps and reports failure in a DataResult.
                if (!json.isJsonObject()) {
                    throw new JsonParseException("Not a JSON object: " + json);
                }
                return fields.decode(json.getAsJsonObject());
            }

            @Override
            public JsonElement encode(O value) {
                JsonObject object = new JsonObject();
                fields.encode(value, object);
                return object;
            }
        };
    }

    /** The record's fields as a map codec, so they can sit flat among another record's fields. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    private void encodeFrom(O record, JsonObject object) {
        codec.encode(getter.apply(record), object);
    }

    /** Groups the fields of a record {@code O}. */
    public static final class Instance<O> {
        /**
         * Only mapCodec creates an Instance here. DataFixerUpper also offers
         * RecordCodecBuilder.instance().
         */
        private Instance() {
        }

        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(List.of(t1, t2, t3, t4));
        }

        public <T1, T2, T3, T4, T5> Products.P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(List.of(t1, t2, t3, t4, t5));
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new Products.P6<>(List.of(t1, t2, t3, t4, t5, t6));
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<O, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7) {
            return new Products.P7<>(List.of(t1, t2, t3, t4, t5, t6, t7));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> Products.P15<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12, RecordCodecBuilder<O, T13> t13, RecordCodecBuilder<O, T14> t14, RecordCodecBuilder<O, T15> t15) {
            return new Products.P15<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15));
        }

        /** The whole record: reads every field in order, then builds the record from the values. */
        public RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
            MapCodec<O> codec = new MapCodec<>() {
                @Override
                public O decode(JsonObject object) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        // The first field that fails throws out of this loop, so the fields after
                        // it are not read.
                        values[i] = fields.get(i).codec.decode(object);
                    }
                    return constructor.apply(values);
                }

                @Override
                public void encode(O value, JsonObject object) {
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        field.encodeFrom(value, object);
                    }
                }
            };
            return new RecordCodecBuilder<>(Function.identity(), codec);
        }
    }
}
