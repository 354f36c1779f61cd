/*
 * Turns a tick count into brightness values for glow layers and converts brightness into gray ARGB
 * colors. `spine` and `field` breathe on sine waves, and `visor` adds a periodic blink.
 * `chargePosition` and `chargeAt` together move a bright band along the body. `power` falls from 1
 * to 0 as deadProgress grows.
 */
package net.ixvara.ce.client;

import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Shared brightness evaluators for the circuit glow layers.
 */
public final class CircuitPulse {
    private static final float SCAN_PERIOD = 90.0F;
    private static final float SCAN_TRAVEL = 46.0F;
    private static final float CHARGE_LEAD = 0.07F;
    private static final float CHARGE_TRAIL = 0.24F;
    private static final float CHARGE_LIFT = 1.5F;

    private static final float SPINE_BASE = 0.8F;
    private static final float SPINE_SWING = 0.18F;
    private static final float SPINE_SPEED = 0.11F;

    private static final float VISOR_BASE = 0.9F;
    private static final float VISOR_SWING = 0.1F;
    private static final float VISOR_SPEED = 0.07F;
    private static final float BLINK_PERIOD = 134.0F;
    private static final float BLINK_LENGTH = 7.0F;
    private static final float BLINK_FLOOR = 0.22F;

    private static final float DEAD_PROGRESS_MAX = 20.0F;

    private CircuitPulse() {}

    public static float spine(float ticks) {
        // Swings between 0.62 and 0.98.
        return SPINE_BASE + SPINE_SWING * Mth.m_14031_(ticks * SPINE_SPEED);
    }

    public static float visor(float ticks) {
        float breath = VISOR_BASE + VISOR_SWING * Mth.m_14031_(ticks * VISOR_SPEED);
        // For the first 7 ticks of each 134-tick cycle the value dips along half a sine toward
        // 0.22 and back, reaching 0.22 at 3.5 ticks.
        float blinkPhase = positiveMod(ticks, BLINK_PERIOD);
        if (blinkPhase >= BLINK_LENGTH) return breath;
        float blink = blinkPhase / BLINK_LENGTH;
        float trough = Mth.m_14031_(blink * 3.1415927F);
        return Mth.m_14179_(trough, breath, BLINK_FLOOR);
    }

    public static float chargePosition(float ticks) {
        // A sweep lasts 46 of every 90 ticks, and -1 means no sweep. The position runs from 0 to
        // 1.24, so the trailing glow passes beyond 1. Example: tick 23 gives 0.62.
        float traveled = positiveMod(ticks, SCAN_PERIOD);
        if (traveled >= SCAN_TRAVEL) return -1.0F;
        return traveled / SCAN_TRAVEL * (1.0F + CHARGE_TRAIL);
    }

    public static float chargeAt(float bodyY, float chargePosition) {
        if (chargePosition < 0.0F) return 0.0F;
        float delta = chargePosition - bodyY;
        // The glow reaches 0.07 ahead of the front and 0.24 behind it, then is smoothstepped and
        // scaled to a peak of 1.5. Example: 0.12 behind gives linear 0.5, eased 0.5 and a result
        // of 0.75.
        float reach = delta < 0.0F ? CHARGE_LEAD : CHARGE_TRAIL;
        float linear = 1.0F - Math.abs(delta) / reach;
        if (linear <= 0.0F) return 0.0F;
        float eased = linear * linear * (3.0F - 2.0F * linear);
        return CHARGE_LIFT * eased;
    }

    public static int shade(float brightness) {
        return shade(brightness, 1.0F);
    }

    public static int shade(float brightness, float alpha) {
        // Brightness above 1, such as a charge peak, saturates at 255, and the cast truncates any
        // fraction.
        int channel = Mth.m_14045_((int) (brightness * 255.0F), 0, 255);
        int opacity = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
        return FastColor.ARGB32.m_13660_(opacity, channel, channel, channel);
    }

    public static float power(float deadProgress) {
        // Falls linearly from 1 at deadProgress 0 to 0 at 20 and stays clamped beyond that.
        return Mth.m_14036_(1.0F - deadProgress / DEAD_PROGRESS_MAX, 0.0F, 1.0F);
    }

    public static float field(float ticks) {
        // Same 0.8 to 1.0 range as the visor's breath, at 0.8 times its speed, with no blink.
        return VISOR_BASE + VISOR_SWING * Mth.m_14031_(ticks * VISOR_SPEED * 0.8F);
    }

    private static float positiveMod(float value, float modulus) {
        // Java's remainder keeps the sign of value, so a negative result is shifted up by one
        // modulus. Example: -10 mod 90 gives 80.
        float remainder = value % modulus;
        return remainder < 0.0F ? remainder + modulus : remainder;
    }
}
