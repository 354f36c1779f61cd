// Stand-in for DataFixerUpper com.mojang.serialization.Codec: decodes values from JSON and encodes them back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;

/**
 * Reads a value from a Gson tree and writes it back. A value of the wrong shape fails with a
 * {@link JsonParseException} naming where it failed; exceptions thrown by mapping functions pass
 * through unchanged.
 */
public interface Codec<A> {
    Codec<String> STRING = primitive("a string", json -> json.isString() ? json.getAsString() : null, JsonPrimitive::new);
    Codec<Integer> INT = primitive("a number", json -> json.isNumber() ? json.getAsNumber().intValue() : null, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive("a number", json -> json.isNumber() ? json.getAsNumber().floatValue() : null, JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("a number", json -> json.isNumber() ? json.getAsNumber().doubleValue() : null, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("a boolean", json -> json.isBoolean() ? json.getAsBoolean() : null, JsonPrimitive::new);

    /** Reads a value; throws {@link JsonParseException} when the JSON does not fit. */
    A decode(JsonElement json);

    /** Writes a value. */
    JsonElement encode(A value);

    /** A list of this codec's values, read from a JSON array. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public List<A> decode(JsonElement json) {
                if (!json.isJsonArray()) {
                    throw new JsonParseException("Not a list: " + json);
                }
                List<A> list = new ArrayList<>();
                JsonArray array = json.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    try {
                        list.add(element.decode(array.get(i)));
                    } catch (JsonParseException failure) {
                        throw new JsonParseException("[" + i + "]: " + failure.getMessage(), failure);
                    }
                }
                return List.copyOf(list);
            }

            @Override
            public JsonElement encode(List<A> value) {
                JsonArray array = new JsonArray();
                value.forEach(item -> array.add(element.encode(item)));
                return array;
            }
        };
    }

    /** Converts values after reading with {@code to} and before writing with {@code from}. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> inner = this;
        return new Codec<>() {
            @Override
            public S decode(JsonElement json) {
                return to.apply(inner.decode(json));
            }

            @Override
            public JsonElement encode(S value) {
                return inner.encode(from.apply(value));
            }
        };
    }

    /** A required field {@code name} of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> inner = this;
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject object) {
                JsonElement json = object.get(name);
                if (json == null || json.isJsonNull()) {
                    throw new JsonParseException("No key " + name + " in " + object);
                }
                return decodeField(inner, name, json);
            }

            @Override
            public void encode(A value, JsonObject object) {
                object.add(name, inner.encode(value));
            }
        };
    }

    /** An optional field {@code name}; absent gives an empty optional, a malformed value fails. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> inner = this;
        return new MapCodec<>() {
            @Override
            public Optional<A> decode(JsonObject object) {
                JsonElement json = object.get(name);
                if (json == null || json.isJsonNull()) {
                    return Optional.empty();
                }
                // A malformed value fails here. In the DataFixerUpper of Minecraft 1.20.1, it
                // reads as absent instead.
                return Optional.of(decodeField(inner, name, json));
            }

            @Override
            public void encode(Optional<A> value, JsonObject object) {
                value.ifPresent(present -> object.add(name, inner.encode(present)));
            }
        };
    }

    /** An optional field {@code name}; absent gives {@code defaultValue}, which is also left out when writing. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> value.equals(defaultValue) ? Optional.empty() : Optional.of(value));
    }

    /** Reads whichever of {@code first} and {@code second} fits, trying {@code first} first. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public Either<F, S> decode(JsonElement json) {
                try {
                    return Either.left(first.decode(json));
                } catch (JsonParseException firstFailure) {
                    try {
                        return Either.right(second.decode(json));
                    } catch (JsonParseException secondFailure) {
                        throw new JsonParseException("Fits neither alternative: " + firstFailure.getMessage()
                                + "; " + secondFailure.getMessage(), secondFailure);
                    }
                }
            }

            @Override
            public JsonElement encode(Either<F, S> value) {
                return value.map(first::encode, second::encode);
            }
        };
    }

    /** A JSON object whose keys are read with {@code keyCodec} and values with {@code elementCodec}. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            @Override
            public Map<K, V> decode(JsonElement json) {
                if (!json.isJsonObject()) {
                    throw new JsonParseException("Not a map: " + json);
                }
                // The result is mutable, and when two keys decode equal the later one wins.
                // DataFixerUpper builds an immutable map.
                Map<K, V> map = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    K key = decodeField(keyCodec, entry.getKey(), new JsonPrimitive(entry.getKey()));
                    map.put(key, decodeField(elementCodec, entry.getKey(), entry.getValue()));
                }
                return map;
            }

            @Override
            public JsonElement encode(Map<K, V> value) {
                JsonObject object = new JsonObject();
                value.forEach((key, element) -> object.add(keyCodec.encode(key).getAsString(), elementCodec.encode(element)));
                return object;
            }
        };
    }

    private static <T> T decodeField(Codec<T> codec, String name, JsonElement json) {
        try {
            return codec.decode(json);
        } catch (JsonParseException failure) {
            throw new JsonParseException(name + ": " + failure.getMessage(), failure);
        }
    }

    private static <T> Codec<T> primitive(String expected, Function<JsonPrimitive, T> read, Function<T, JsonPrimitive> write) {
        return new Codec<>() {
            @Override
            public T decode(JsonElement json) {
                T value = json.isJsonPrimitive() ? read.apply(json.getAsJsonPrimitive()) : null;
                if (value == null) {
                    throw new JsonParseException("Not " + expected + ": " + json);
                }
                return value;
            }

            @Override
            public JsonElement encode(T value) {
                return write.apply(value);
            }
        };
    }
}
