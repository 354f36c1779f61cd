package net.ixvara.ce.client;

import net.ixvara.ce.weapon.LightningSparkPath;
import net.ixvara.ce.weapon.SpecialMachine;
import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.util.Mth;

/**
 * Overcharge variants of the circuit pulse animation curves, all driven by a tick clock.
 */
public final class OverchargePulse {
    /** Speed-up of the charge position over the idle circuit pulse. */
    private static final float RATE = 2.2F;
    /** Offset of the second crest behind the first. */
    private static final float SECOND_CREST_LAG = 30.0F;

    /** Upward lift during the overcharge. */
    public static final float LIFT = 1.35F;
    /** Spine pulse shape. */
    private static final float SPINE_BASE = 0.93F;
    private static final float SPINE_SWING = 0.06F;
    private static final float SPINE_SPEED = 0.41F;
    /** Visor shape. */
    private static final float VISOR_BASE = 0.95F;
    private static final float VISOR_SWING = 0.04F;
    private static final float VISOR_SPEED = 0.63F;
    /** Swirl texture scroll speeds. */
    private static final float SWIRL_U_SPEED = 0.02F;
    private static final float SWIRL_V_SPEED = 0.028F;
    /** Peak swirl brightness. */
    private static final float SWIRL_LEVEL = 0.78F;
    /** Onset ramp length, scaled by the configured charge duration against a 20-tick base. */
    private static final float ONSET_TICKS = 12.0F;
    /** Release fade length, scaled by the configured buff duration against a 200-tick base. */
    private static final float RELEASE_TICKS = 14.0F;

    private OverchargePulse() {
    }

    /** The circuit pulse's charge position, advanced faster. */
    public static float chargePosition(float ticks) {
        return CircuitPulse.chargePosition(ticks * RATE);
    }

    public static float secondary(float ticks) {
        // Same curve as chargePosition, shifted forward 30 units of the sped-up clock.
        return CircuitPulse.chargePosition(ticks * RATE + SECOND_CREST_LAG);
    }

    public static float spine(float ticks) {
        // Oscillates between 0.87 and 0.99.
        return SPINE_BASE + SPINE_SWING * Mth.m_14031_(ticks * SPINE_SPEED);
    }

    public static float visor(float ticks) {
        // Oscillates between 0.91 and 0.99.
        return VISOR_BASE + VISOR_SWING * Mth.m_14031_(ticks * VISOR_SPEED);
    }

    public static float swirlU(float ticks) {
        return wrap(ticks * SWIRL_U_SPEED);
    }

    public static float swirlV(float ticks) {
        return wrap(ticks * SWIRL_V_SPEED);
    }

    public static int swirlShade(float envelope) {
        return CircuitPulse.shade(Mth.m_14036_(envelope, 0.0F, 1.0F) * SWIRL_LEVEL);
    }

    /**
     * Fades the swirl in during the charge and out as the buff ends.
     *
     * @param phaseTicks ticks into this phase
     */
    public static float envelope(SpecialPhase phase, float phaseTicks) {
        // With a 40-tick charge duration the onset ramp becomes 24 ticks; a zero duration yields a
        // zero divisor.
        float onsetTicks = ONSET_TICKS * SpecialMachine.lightningChargeDuration() / SpecialMachine.LIGHTNING_CHARGE_TICKS;
        float releaseTicks = RELEASE_TICKS * SpecialMachine.lightningBuffDuration() / SpecialMachine.LIGHTNING_BUFF_TICKS;
        return switch (phase) {
            case LIGHTNING_CHARGE -> Mth.m_14036_(phaseTicks / onsetTicks, 0.0F, 1.0F);
            // Counts down from the buff end, so the swirl stays full until the last releaseTicks
            // then fades to zero.
            case LIGHTNING_BUFF -> Mth.m_14036_((SpecialMachine.lightningBuffDuration() - phaseTicks) / releaseTicks, 0.0F, 1.0F);
            default -> 0.0F;
        };
    }

    /** Spark stage during the charge; zero outside it. */
    public static int chargeSparkStage(SpecialPhase phase, float phaseTicks) {
        return phase != SpecialPhase.LIGHTNING_CHARGE ? 0 : LightningSparkPath.chargeStage(phaseTicks);
    }

    private static float wrap(float value) {
        // Java remainder keeps the sign, so negatives are shifted back into 0 to 1.
        float wrapped = value % 1.0F;
        return wrapped < 0.0F ? wrapped + 1.0F : wrapped;
    }
}
