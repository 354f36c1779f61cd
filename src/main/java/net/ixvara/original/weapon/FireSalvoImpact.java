/*
 * Scales a salvo rocket's damage and blast radius by dragon stage, with rocketIndex not affecting
 * the result, and computes linear damage falloff from the blast centre.
 */
package net.ixvara.original.weapon;

import net.minecraft.util.Mth;

/** Pure stage-scaled payloads for a Fire salvo rocket. */
public final class FireSalvoImpact {
    private FireSalvoImpact() {
    }

    public record Payload(boolean terrainPayload, float damage, float radius) {
    }

    public static Payload payload(int rocketIndex, int dragonStage) {
        int stage = Mth.m_14045_(dragonStage, 1, 5);
        // Stage is clamped to 1-5: stage 1 gives 12 damage in radius 7.5, and stage 5 gives 28 in
        // 13.5.
        float damage = 12.0F + (stage - 1) * 4.0F;
        float radius = 7.5F + (stage - 1) * 1.5F;
        return new Payload(true, damage, radius);
    }

    public static boolean appliesEntitySplash(boolean terrainPayload) {
        return true;
    }

    public static int igniteSeconds() {
        return 4;
    }

    /** Fire-immune entities are not set alight. */
    public static boolean shouldIgnite(boolean fireImmune) {
        return !fireImmune;
    }

    public static float falloffDamage(float peak, double distance, double radius) {
        if (peak <= 0.0F || radius <= 0.0D || distance >= radius) return 0.0F;
        // Falls linearly from the peak at the centre to 0 at the edge: peak 28, radius 13.5 and
        // distance 6.75 give 14.
        return (float) (peak * Mth.m_14008_(1.0D - Math.max(0.0D, distance) / radius, 0.0D, 1.0D));
    }
}
