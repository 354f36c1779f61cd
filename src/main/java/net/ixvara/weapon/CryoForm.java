package net.ixvara.weapon;

/** Pure timeline helpers for the Twank-Cryo start/lock/break formation. */
public final class CryoForm {
    private CryoForm() {
    }

    /** Visual pulse on every even, non-negative phase tick. */
    public static boolean pulseTick(int phaseTicks) {
        // The bitmask test also holds for large ticks; negative ticks are rejected by the first
        // check.
        return phaseTicks >= 0 && (phaseTicks & 1) == 0;
    }

    /** Frost particle count rising from 8 to 32 over the phase duration. */
    public static int frostCount(int phaseTicks, int duration) {
        // A duration of 0 or less is treated as 1, so the count jumps straight to 32 once
        // phaseTicks reaches 1.
        float progress = Math.clamp(phaseTicks / (float) Math.max(1, duration), 0.0F, 1.0F);
        return 8 + Math.round(progress * 24.0F);
    }

    public static float startVolume() {
        return 2.15F;
    }

    public static float lockVolume() {
        return 3.10F;
    }

    public static float crackVolume(int stage) {
        // Any stage from 2 up uses the louder, second-crack values.
        return stage >= 2 ? 2.65F : 1.75F;
    }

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
