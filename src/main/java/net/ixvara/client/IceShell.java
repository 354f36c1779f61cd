package net.ixvara.client;

import net.ixvara.weapon.SpecialMachine;
import net.ixvara.weapon.SpecialPhase;
import net.minecraft.util.FastColor;

/** Cryo shell visual parameters. */
public final class IceShell {
    private IceShell() {}

    /**
     * 0..1 rise progress over the ice charge, smoothstep-eased; 1 while the armor is up.
     */
    public static float rise(SpecialPhase phase, float phaseTicks) {
        if (phase == SpecialPhase.ICE_CHARGE) {
            // The duration is at least 1 to avoid dividing by zero.
            float duration = Math.max(1, SpecialMachine.iceChargeDuration());
            float t = Math.clamp(phaseTicks / duration, 0f, 1f);
            // Smoothstep: t = 0.5 gives 0.5, t = 0.25 gives 0.15625, with zero slope at both ends.
            return t * t * (3f - 2f * t);
        }
        if (phase == SpecialPhase.ICE_ARMOR) return 1f;
        return 0f;
    }

    /** Growth of the outer shell skin. */
    public static float growth() {
        return 1.28f;
    }

    /** Growth of the inner shell skin. */
    public static float innerGrowth() {
        return 1.14f;
    }

    /** Solid depth of the inner shell skin. */
    public static float innerThickness() {
        return 0.65f;
    }

    /** Base surface offset of the shell skins. */
    public static float thickness() {
        return 1.0f;
    }

    /**
     * Lift of each crack skin past the shell, each stage stepping a hair outward so later
     * skins sit in front of earlier ones.
     */
    public static float crackLift(int stage) {
        // Stage 1 gives 0.03 and stage 2 gives 0.042, both above the 0.012 used for stage 0 and
        // below.
        return (stage <= 0 ? 0.012f : 0.018f + 0.012f * stage);
    }

    /**
     * Shell color per crack stage: clean ice stays bright; a cracked shell goes
     * cooler and more see-through.
     */
    public static int outerColor(int stage) {
        if (stage >= 2) return FastColor.ARGB32.color(230, 118, 168, 210); // heavy cracks: deep blue tint
        if (stage >= 1) return FastColor.ARGB32.color(220, 168, 208, 232); // cracked: lighter blue
        return FastColor.ARGB32.color(210, 230, 248, 255); // clean: bright
    }
}
