package net.ixvara.original.weapon;

/**
 * Presentation values for the cryo transformation's effects.
 */
public final class CryoForm {
    private CryoForm() {
    }

    /** True on every second tick, halving the pulse rate. */
    public static boolean pulseTick(int phaseTicks) {
        // Negative ticks never pulse.
        return phaseTicks >= 0 && (phaseTicks & 1) == 0;
    }

    /** 8-32 shards from cast start to final lock. */
    public static int frostCount(int phaseTicks, int duration) {
        // Progress is clamped to 0-1 and a zero duration is treated as 1, so there is no division
        // by zero.
        float t = Math.max(0.0F, Math.min(1.0F, (float) phaseTicks / Math.max(1, duration)));
        return 8 + Math.round(t * 24.0F);
    }

    public static float startVolume() {
        return 2.15F;
    }

    public static float lockVolume() {
        return 3.10F;
    }

    /** Crack sound volume; louder from stage 2 on. */
    public static float crackVolume(int stage) {
        // Stages at or below 1 all share the quieter values.
        return stage >= 2 ? 2.65F : 1.75F;
    }

    /** Camera shake strength for a crack; stronger from stage 2 on. */
    public static float crackShake(int stage) {
        return stage >= 2 ? 4.4F : 2.6F;
    }

    public static int crackShakeTicks(int stage) {
        return stage >= 2 ? 12 : 8;
    }

    public static int crackFlashTicks(int stage) {
        return stage >= 2 ? 16 : 14;
    }

    public static int breakCrackTicks() {
        return 0;
    }
}
