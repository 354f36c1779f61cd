/*
 * Gives the fixed damage, radius and ignite rules for a fire rocket hit, scaled by dragon stage,
 * plus linear damage falloff with distance.
 */
package net.ixvara.weapon;

import net.minecraft.util.Mth;

/** Deterministic stage-scaled payload for one fire ordnance. */
public final class FireSalvoImpact {
    private FireSalvoImpact() {
    }

    public record Payload(boolean terrainPayload, float damage, float radius) {
    }

    public static Payload payload(int rocketIndex, int dragonStage) {
        // Stage is clamped to 1..5; stage 3 gives 12 + 8 = 20 damage and 7.5 + 3 = 10.5 radius.
        int stage = Mth.clamp(dragonStage, 1, 5);
        float damage = 12.0F + (stage - 1) * 4.0F;
        float radius = 7.5F + (stage - 1) * 1.5F;
        // Every rocket in the salvo carries the same full payload, regardless of its index.
        return new Payload(true, damage, radius);
    }

    public static boolean appliesEntitySplash(boolean terrainPayload) {
        return true;
    }

    public static float igniteSeconds() {
        return 4.0F;
    }

    public static boolean shouldIgnite(boolean fireImmune) {
        return !fireImmune;
    }

    /**
     * Linear falloff: 20 damage with radius 10 at distance 5 gives 10. At or beyond the radius it
     * gives 0, and a negative distance counts as 0.
     */
    public static float falloffDamage(float damage, double distance, double radius) {
        if (damage <= 0.0F || radius <= 0.0 || distance >= radius) return 0.0F;
        return (float) (damage * Mth.clamp(1.0 - Math.max(0.0, distance) / radius, 0.0, 1.0));
    }
}
