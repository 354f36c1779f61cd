package net.ixvara.original.client;

import net.ixvara.original.weapon.LightningSparkPath;
import net.ixvara.original.weapon.SpecialMachine;
import net.ixvara.original.weapon.SpecialPhase;
import net.minecraft.util.Mth;

/**
 * Overcharge's presence: a faster copy of the idle {@link CircuitPulse}, carried by two waves
 * instead of one.
 */
public final class OverchargePulse {
    /** The pace relative to the idle pulse. */
    private static final float RATE = 2.2f;
    /** The lag between the two waves. */
    private static final float SECOND_CREST_LAG = 30f;
    /** The charging machine draws itself up off its feet by this many units. */
    public static final float LIFT = 1.35f;

    /** Spine brightness: base level, swing and speed. */
    private static final float SPINE_BASE = 0.93f;
    /**
     * Spine brightness stays within 0.87 to 0.99.
     */
    private static final float SPINE_SWING = 0.06f;
    private static final float SPINE_SPEED = 0.41f;

    /** Visor brightness: base level, swing and speed. */
    private static final float VISOR_BASE = 0.95f;
    /**
     * Visor brightness stays within 0.91 to 0.99.
     */
    private static final float VISOR_SWING = 0.04f;
    private static final float VISOR_SPEED = 0.63f;

    /** The swirl texture scroll rates per tick. */
    private static final float SWIRL_U_SPEED = 0.020f;
    private static final float SWIRL_V_SPEED = 0.028f;

    /** The swirl reaches this share of the envelope. */
    private static final float SWIRL_LEVEL = 0.78f;

    /** The onset and release ramps, in ticks, before scaling by the phase durations. */
    private static final float ONSET_TICKS = 12f;
    private static final float RELEASE_TICKS = 14f;

    private OverchargePulse() {
    }

    public static float chargePosition(float frameTicks) {
        // Runs the idle pulse 2.2 times faster, so one idle cycle passes in under half the ticks.
        return CircuitPulse.chargePosition(frameTicks * RATE);
    }

    public static float secondary(float frameTicks) {
        // The second wave uses the same speed, shifted 30 idle-pulse ticks ahead.
        return CircuitPulse.chargePosition(frameTicks * RATE + SECOND_CREST_LAG);
    }

    public static float spine(float frameTicks) {
        return SPINE_BASE + SPINE_SWING * Mth.m_14031_(frameTicks * SPINE_SPEED);
    }

    public static float visor(float frameTicks) {
        return VISOR_BASE + VISOR_SWING * Mth.m_14031_(frameTicks * VISOR_SPEED);
    }

    public static float swirlU(float frameTicks) {
        return wrap(frameTicks * SWIRL_U_SPEED);
    }

    public static float swirlV(float frameTicks) {
        return wrap(frameTicks * SWIRL_V_SPEED);
    }

    /** The shade of the overcharge swirl texture for the given envelope. */
    public static int swirlShade(float envelope) {
        // The envelope is clamped first, so the swirl shade never exceeds 0.78 of full.
        return CircuitPulse.shade(Mth.m_14036_(envelope, 0f, 1f) * SWIRL_LEVEL);
    }

    public static float envelope(SpecialPhase phase, float phaseTicks) {
        // The ramps scale with the configured durations: a charge lasting 20 ticks gives a 12-tick
        // onset, a buff lasting 200 ticks a 14-tick release.
        float onset = ONSET_TICKS * SpecialMachine.lightningChargeDuration() / SpecialMachine.LIGHTNING_CHARGE_TICKS;
        float release = RELEASE_TICKS * SpecialMachine.lightningBuffDuration() / SpecialMachine.LIGHTNING_BUFF_TICKS;
        return switch (phase) {
            // Rises from 0 to 1 over the onset, then holds at 1 for the rest of the charge.
            case LIGHTNING_CHARGE -> Mth.m_14036_(phaseTicks / onset, 0f, 1f);
            // Holds at 1 through the buff and falls to 0 over its final release ticks.
            case LIGHTNING_BUFF -> Mth.m_14036_(
                    (SpecialMachine.lightningBuffDuration() - phaseTicks) / release, 0f, 1f);
            default -> 0f;
        };
    }

    /** Sparks only walk their path while charging. */
    public static int chargeSparkStage(SpecialPhase phase, float phaseTicks) {
        if (phase != SpecialPhase.LIGHTNING_CHARGE) {
            return 0;
        }
        return LightningSparkPath.chargeStage(phaseTicks);
    }

    /**
     * Keeps the scroll offset in 0 to 1 even for negative input; Java's % keeps the sign, so -0.25
     * becomes 0.75.
     */
    private static float wrap(float value) {
        float wrapped = value % 1f;
        return wrapped < 0f ? wrapped + 1f : wrapped;
    }
}
