// Stand-in for DataFixerUpper com.mojang.datafixers.util.Either: one of two values.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.function.Function;

/** Holds either a left or a right value. */
public abstract class Either<L, R> {
    private Either() {
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    /** Applies {@code l} to a left value or {@code r} to a right value. */
    public abstract <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r);

    private static final class Left<L, R> extends Either<L, R> {
        private final L value;

        Left(L value) {
            // A null value fails here. DataFixerUpper's Either stores null without a check.
            this.value = Objects.requireNonNull(value);
        }

        @Override
        public <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r) {
            return l.apply(value);
        }

        @Override
        public String toString() {
            return "Left[" + value + "]";
        }
    }

    private static final class Right<L, R> extends Either<L, R> {
        private final R value;

        Right(R value) {
            this.value = Objects.requireNonNull(value);
        }

        @Override
        public <C> C map(Function<? super L, ? extends C> l, Function<? super R, ? extends C> r) {
            return r.apply(value);
        }

        @Override
        public String toString() {
            return "Right[" + value + "]";
        }
    }
}
