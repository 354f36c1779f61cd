/*
 * Damage and blast figures for a salvo rocket impact, scaled by dragon stage, plus a linear
 * falloff for splash damage.
 */
package net.ixvara.ce.weapon;

import net.minecraft.util.Mth;

public final class FireSalvoImpact {
    private FireSalvoImpact() {
    }

    public record Payload(boolean terrainPayload, float damage, float radius) {
    }

    public static Payload payload(int rocketIndex, int dragonStage) {
        int stage = Mth.m_14045_(dragonStage, 1, 5);
        // Stage clamps to 1..5. Stage 3 gives 12 + 8 = 20 damage and 7.5 + 3 = 10.5 radius.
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

    public static boolean shouldIgnite(boolean fireImmune) {
        return !fireImmune;
    }

    public static float falloffDamage(float peak, double distance, double radius) {
        if (peak <= 0.0F || radius <= 0.0 || distance >= radius) return 0.0F;
        // Full peak at the centre, falling linearly to 0 at the radius. Peak 20, radius 10 and
        // distance 5 give 10.
        double curve = Mth.m_14008_(1.0 - Math.max(0.0, distance) / radius, 0.0, 1.0);
        return (float) (peak * curve);
    }
}
