// Stand-in for Minecraft 1.20.1 net.minecraft.util.RandomSource: a random source on java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    /** create: a source with a fresh seed. */
    static RandomSource m_216327_() {
        return new JavaRandomSource(new Random());
    }

    /** create(seed): a source that repeats for the same seed. */
    static RandomSource m_216335_(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    /** nextInt(bound): 0 inclusive to bound exclusive. */
    int m_188503_(int bound);

    /** nextLong. */
    long m_188505_();

    /** nextFloat: 0 inclusive to 1 exclusive. */
    float m_188501_();

    /** nextDouble: 0 inclusive to 1 exclusive. */
    double m_188500_();

    /** The plain implementation over java.util.Random. */
    final class JavaRandomSource implements RandomSource {

        private final Random random;

        JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }
    }
}
