/*
 * Timing and tuning numbers for the cryo form's visuals and sounds.
 */
package net.ixvara.ce.weapon;

public final class CryoForm {
    private CryoForm() {
    }

    public static boolean pulseTick(int age) {
        // True on even, non-negative ages, so pulses run every other tick.
        return age >= 0 && (age & 1) == 0;
    }

    public static int frostCount(int age, int duration) {
        // Frost grows from 8 to 32 as age runs over duration; halfway gives 8 + 12 = 20. A
        // duration below 1 is treated as 1.
        float progress = Math.max(0.0F, Math.min(1.0F, (float) age / Math.max(1, duration)));
        return 8 + Math.round(progress * 24.0F);
    }

    public static float startVolume() {
        return 2.15F;
    }

    public static float lockVolume() {
        return 3.1F;
    }

    public static float crackVolume(int next) {
        // A next value of 2 or more picks the stronger value here and in the next three methods.
        return next >= 2 ? 2.65F : 1.75F;
    }

    public static float crackShake(int next) {
        return next >= 2 ? 4.4F : 2.6F;
    }

    public static int crackShakeTicks(int next) {
        return next >= 2 ? 12 : 8;
    }

    public static int crackFlashTicks(int next) {
        return next >= 2 ? 16 : 14;
    }

    public static int breakCrackTicks() {
        return 0;
    }
}
