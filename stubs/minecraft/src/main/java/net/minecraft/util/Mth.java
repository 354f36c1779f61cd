// Stand-in for Minecraft 1.20.1 net.minecraft.util.Mth: the small maths helpers used by the mod.
package net.minecraft.util;

public final class Mth {

    private Mth() {
    }

    /** sin. */
    public static float m_14031_(float value) {
        // Exact Math.sin; Minecraft uses a lookup table, so results differ slightly.
        return (float) Math.sin(value);
    }

    /** cos. */
    public static float m_14089_(float value) {
        // Likewise exact, not tabled.
        return (float) Math.cos(value);
    }

    /** clamp for ints. */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp for floats. */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp for doubles. */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** atan2. */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** lerp: start + delta * (end - start). */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }


    /** rotLerp: lerp between two angles in degrees along the shorter way. */
    public static float m_14189_(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }

    /** The angle brought into [-180, 180). */
    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
