package net.ixvara.original.client;

import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * The mecha's spine pulse, visor glow and charge sweep, as pure maths over the entity clock.
 */
public final class CircuitPulse {
    /** Ticks for one full charge cycle. */
    private static final float SCAN_PERIOD = 90.0F;
    /** Ticks the charge takes to cross the body; it is dark for the rest of the cycle. */
    private static final float SCAN_TRAVEL = 46.0F;
    /** Reach of the band ahead of its centre. */
    private static final float CHARGE_LEAD = 0.07F;
    /** Reach of the band behind its centre. */
    private static final float CHARGE_TRAIL = 0.24F;

    /** Brightness added at the centre of the band. */
    private static final float CHARGE_LIFT = 1.5F;

    /** The spine breathes gently. */
    private static final float SPINE_BASE = 0.80F;
    private static final float SPINE_SWING = 0.18F;
    private static final float SPINE_SPEED = 0.11F;

    private static final float VISOR_BASE = 0.90F;
    private static final float VISOR_SWING = 0.10F;
    private static final float VISOR_SPEED = 0.07F;

    /** Blink cycle and blink duration, in ticks. */
    private static final float BLINK_PERIOD = 134.0F;
    private static final float BLINK_LENGTH = 7.0F;

    /** Visor brightness at the deepest point of a blink. */
    private static final float BLINK_FLOOR = 0.22F;

    /** Death progress at which the circuitry is fully dark. */
    private static final float DEAD_PROGRESS_MAX = 20.0F;

    private CircuitPulse() {
    }

    public static float spine(float ticks) {
        return SPINE_BASE + SPINE_SWING * Mth.m_14031_(ticks * SPINE_SPEED);
    }

    public static float visor(float ticks) {
        float glow = VISOR_BASE + VISOR_SWING * Mth.m_14031_(ticks * VISOR_SPEED);

        // The blink occupies the first 7 ticks of every 134-tick cycle.
        float phase = positiveMod(ticks, BLINK_PERIOD);
        if (phase >= BLINK_LENGTH) {
            return glow;
        }

        float normalised = phase / BLINK_LENGTH;
        // Aperture runs 0 to 1 and back to 0 across the blink, so the lerp dips to the floor at
        // mid-blink and returns to glow.
        float aperture = Mth.m_14031_(normalised * (float) Math.PI);
        return Mth.m_14179_(aperture, glow, BLINK_FLOOR);
    }

    /**
     * Where the band centre sits along the body during the first {@value #SCAN_TRAVEL} ticks of each
     * {@value #SCAN_PERIOD}-tick cycle.
     *
     * <p>A negative result means the band is off the body, which {@link #chargeAt} treats as zero charge.
     */
    public static float chargePosition(float ticks) {
        // positiveMod keeps negative tick counts inside the period, which a plain % would not.
        float phase = positiveMod(ticks, SCAN_PERIOD);
        float progress = phase / SCAN_TRAVEL;
        // The centre runs from 0 to 1.24 so that the trailing band fully leaves a part at position
        // 1. Example: phase 23 of 46 gives 0.62.
        return progress >= 1.0F ? -1.0F : progress * (1.0F + CHARGE_TRAIL);
    }

    /**
     * How much the band lights a body part whose own position along the spine is
     * {@code bodyPosition}.
     *
     * <p>{@code chargeCentre} may be negative, meaning the band is not currently on the body, in which
     * case every part is dark.
     */
    public static float chargeAt(float bodyPosition, float chargeCentre) {
        if (chargeCentre < 0.0F) {
            return 0.0F;
        }

        // Positive reach means the centre has passed the part, so the part sits in the trail.
        float reach = chargeCentre - bodyPosition;

        // Parts ahead of the centre use the short lead, parts behind it the longer trail.
        float width = reach < 0.0F ? CHARGE_LEAD : CHARGE_TRAIL;
        float distance = Math.abs(reach) / width;
        if (distance >= 1.0F) {
            return 0.0F;
        }

        // Smoothstep falloff towards the edges of the band.
        float falloff = 1.0F - distance;
        // Example: distance 0.5 gives falloff 0.5, smoothstep 0.5, so the charge is 0.75. The peak
        // is 1.5, which can push brightness above 1 before shade clamps it.
        return CHARGE_LIFT * falloff * falloff * (3.0F - 2.0F * falloff);
    }

    /** An opaque greyscale colour at the given brightness, clamped to the legal range. */
    public static int shade(float brightness) {
        return shade(brightness, 1.0F);
    }

    /** A greyscale colour at the given brightness and opacity, both clamped to the legal range. */
    public static int shade(float brightness, float alpha) {
        // Clamping after the cast lets over-bright inputs, such as an added charge, saturate at
        // 255.
        int level = Mth.m_14045_((int) (brightness * 255.0F), 0, 255);
        int a = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
        return FastColor.ARGB32.m_13660_(a, level, level, level);
    }

    /** Circuit power, fading from 1 to 0 as the death progress advances. */
    public static float power(float deadProgress) {
        return Mth.m_14036_(1.0F - deadProgress / DEAD_PROGRESS_MAX, 0.0F, 1.0F);
    }

    /** A slower variant of the visor breathing. */
    public static float field(float ticks) {
        // Speed 0.8 of the visor's, with the same base and swing.
        return VISOR_BASE + VISOR_SWING * Mth.m_14031_(ticks * VISOR_SPEED * 0.8F);
    }

    private static float positiveMod(float value, float base) {
        // Java % keeps the sign of the dividend, hence the correction for negative values.
        float result = value % base;
        return result < 0.0F ? result + base : result;
    }
}
