/*
 * Static helpers that supply the ice shell's rendering parameters: how far the shell has risen in
 * a special phase, fixed growth and thickness scales, and a crack lift and tint for each
 * generation.
 */
package net.ixvara.original.client;

import net.ixvara.original.weapon.SpecialMachine;
import net.ixvara.original.weapon.SpecialPhase;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

public final class IceShell {
    private IceShell() {
    }

    /**
     * Smoothstep over the charge duration, which has a floor of 1 tick; with a duration of 20 and
     * phaseTicks of 10, t is 0.5 and the result is 0.5. The armor phase is fully risen, and every
     * other phase returns 0.
     */
    public static float rise(SpecialPhase phase, float phaseTicks) {
        if (phase == SpecialPhase.ICE_CHARGE) {
            float duration = Math.max(1, SpecialMachine.iceChargeDuration());
            float t = Mth.m_14036_(phaseTicks / duration, 0.0F, 1.0F);
            return t * t * (3.0F - 2.0F * t);
        }
        return phase == SpecialPhase.ICE_ARMOR ? 1.0F : 0.0F;
    }

    public static float growth() {
        return 1.28F;
    }

    public static float innerGrowth() {
        return 1.14F;
    }

    public static float innerThickness() {
        return 0.65F;
    }

    public static float thickness() {
        return 1.0F;
    }

    public static float crackLift(int generation) {
        // Generation 0 or below gives 0.012, generation 1 gives 0.030, and generation 2 gives
        // 0.042.
        return generation <= 0 ? 0.012F : 0.018F + generation * 0.012F;
    }

    public static int outerColor(int generation) {
        if (generation >= 2) {
            return FastColor.ARGB32.m_13660_(230, 118, 168, 210);
        }
        if (generation >= 1) {
            return FastColor.ARGB32.m_13660_(220, 168, 208, 232);
        }
        return FastColor.ARGB32.m_13660_(210, 230, 248, 255);
    }
}
