package net.ixvara.client;

import net.ixvara.weapon.LightningSparkPath;
import net.ixvara.weapon.SpecialMachine;
import net.ixvara.weapon.SpecialPhase;
import net.minecraft.util.Mth;

/**
 * OVERCHARGE's extra visual layer for the mechanical Lightning Dragon: a faster
 * charge crest with a second lagging crest, pulsing spine and visor signals, a
 * scrolling swirl, and an envelope that fades the effect in and out.
 */
public final class OverchargePulse {
    /** Speed-up of the charge crest; 1.0 equals the normal flow. */
    private static final float RATE = 2.2F;
    /** Lag of the second crest. */
    private static final float SECOND_CREST_LAG = 30F;
    public static final float LIFT = 1.35F;
    private static final float SPINE_BASE = 0.93F, SPINE_SWING = 0.06F, SPINE_SPEED = 0.41F;
    private static final float VISOR_BASE = 0.95F, VISOR_SWING = 0.04F, VISOR_SPEED = 0.63F;
    /** Differing UV scroll rates, so the swirl has no short cycle. */
    private static final float SWIRL_U_SPEED = 0.020F, SWIRL_V_SPEED = 0.028F;
    /** The swirl never reaches full brightness. */
    private static final float SWIRL_LEVEL = 0.78F;
    /** Onset and release lengths in nominal ticks, scaled by the live phase durations. */
    private static final float ONSET_TICKS = 12F, RELEASE_TICKS = 14F;

    private OverchargePulse() {
    }

    /** The sped-up charge crest position. */
    public static float chargePosition(float ticks) {
        return CircuitPulse.chargePosition(ticks * RATE);
    }

    /** The trailing crest's position. */
    public static float secondary(float ticks) {
        // The lag is added after scaling, so it is in crest units. 30 of them is about 13.6 ticks.
        return CircuitPulse.chargePosition(ticks * RATE + SECOND_CREST_LAG);
    }

    public static float spine(float ticks) {
        // Stays within 0.87 to 0.99.
        return SPINE_BASE + SPINE_SWING * Mth.sin(ticks * SPINE_SPEED);
    }

    public static float visor(float ticks) {
        // Stays within 0.91 to 0.99.
        return VISOR_BASE + VISOR_SWING * Mth.sin(ticks * VISOR_SPEED);
    }

    public static float swirlU(float ticks) {
        return wrap(ticks * SWIRL_U_SPEED);
    }

    public static float swirlV(float ticks) {
        return wrap(ticks * SWIRL_V_SPEED);
    }

    public static int swirlShade(float envelope) {
        // The envelope is clamped first, so the shade never exceeds 0.78 of full.
        return CircuitPulse.shade(Mth.clamp(envelope, 0F, 1F) * SWIRL_LEVEL);
    }

    /**
     * The effect envelope, scaled by the phase's real length.
     *
     * <p>Charge ramps in over the first 12 nominal ticks and stays full afterward.
     * Buff holds fully and fades out over its last 14 nominal ticks.
     */
    public static float envelope(SpecialPhase phase, float phaseTicks) {
        // When live durations equal the nominal constants, onset is 12 and release 14. A charge
        // twice as long gives a 24-tick onset.
        float onset = ONSET_TICKS * SpecialMachine.lightningChargeDuration() / SpecialMachine.LIGHTNING_CHARGE_TICKS;
        float release = RELEASE_TICKS * SpecialMachine.lightningBuffDuration() / SpecialMachine.LIGHTNING_BUFF_TICKS;
        return switch (phase) {
            // For example, 6 ticks into a 12-tick onset gives 0.5.
            case LIGHTNING_CHARGE -> Mth.clamp(phaseTicks / onset, 0F, 1F);
            // Counts down to the buff's end. With 7 ticks left of a 14-tick release the value is
            // 0.5, and earlier ticks clamp to full.
            case LIGHTNING_BUFF -> Mth.clamp((SpecialMachine.lightningBuffDuration() - phaseTicks) / release, 0F, 1F);
            default -> 0F;
        };
    }

    /** The charge-time spark stage; other phases give none. */
    public static int chargeSparkStage(SpecialPhase phase, float phaseTicks) {
        if (phase != SpecialPhase.LIGHTNING_CHARGE) return 0;
        return LightningSparkPath.chargeStage(phaseTicks);
    }

    private static float wrap(float value) {
        // Java's % keeps the sign of the dividend, so negative input needs the +1. For example,
        // -0.3 maps to 0.7. The result lies in [0, 1).
        float wrapped = value % 1F;
        return wrapped < 0F ? wrapped + 1F : wrapped;
    }
}
