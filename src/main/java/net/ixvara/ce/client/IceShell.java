package net.ixvara.ce.client;

import net.ixvara.ce.weapon.SpecialMachine;
import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Pure shell envelope math: how far the ice has risen, its scales,
 * thicknesses, crack offsets and tints.
 */
public final class IceShell {
    private IceShell() {
    }

    public static float rise(SpecialPhase phase, float phaseTicks) {
        if (phase == SpecialPhase.ICE_CHARGE) {
            // Duration is clamped to at least 1 to avoid dividing by zero.
            float duration = Math.max(1, SpecialMachine.iceChargeDuration());
            float linear = Mth.m_14036_(phaseTicks / duration, 0.0F, 1.0F);
            // Smoothstep: 3t^2 - 2t^3 eases in and out, for example t 0.5 gives 0.5 and t 0.25
            // gives about 0.156.
            return linear * linear * (3.0F - 2.0F * linear);
        }
        return phase == SpecialPhase.ICE_ARMOR ? 1.0F : 0.0F;
    }

    public static float growth() {
        return 1.28F;
    }

    /**
     * Scale of the inner body pass, smaller than {@link #growth()} so it
     * sits inside the outer shell.
     */
    public static float innerGrowth() {
        return 1.14F;
    }

    /**
     * Fraction of the normal surface thickness used for the inner pass.
     */
    public static float innerThickness() {
        return 0.65F;
    }

    public static float thickness() {
        return 1.0F;
    }

    /**
     * Shell tint per crack stage, darker and bluer as the cracks deepen.
     */
    public static int outerColor(int crackStage) {
        if (crackStage >= 2) {
            return FastColor.ARGB32.m_13660_(230, 118, 168, 210);
        }
        if (crackStage >= 1) {
            return FastColor.ARGB32.m_13660_(220, 168, 208, 232);
        }
        return FastColor.ARGB32.m_13660_(210, 230, 248, 255);
    }

    /**
     * Extra surface offset for the crack overlay, growing with the crack
     * stage so it sits just above the shell.
     */
    public static float crackLift(int stage) {
        // Stage 1 lifts 0.03 and stage 2 lifts 0.042, each above the base 0.012 for stage 0, so
        // higher stages always sit outside lower ones.
        return stage <= 0 ? 0.012F : 0.018F + stage * 0.012F;
    }
}
