/*
 * Computes glow brightness curves from age in ticks: a sine breath for the spine, a visor breath
 * broken by periodic blinks, a scanning charge wave, and power falling off after death. Levels are
 * packed into grey ARGB colours. Each method is a pure function of its arguments, with no shared
 * state.
 */
package net.ixvara.client;

import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/** Circuit glow animation curves, kept here as pure maths. */
public final class CircuitPulse {
    private static final float SCAN_PERIOD = 90.0F;
    /**
     * The charge travels during the first 46 ticks of each 90-tick cycle and is idle for the rest.
     */
    private static final float SCAN_TRAVEL = 46.0F;
    private static final float CHARGE_LEAD = 0.07F;
    private static final float CHARGE_TRAIL = 0.24F;
    private static final float CHARGE_LIFT = 1.5F;

    private static final float SPINE_BASE = 0.80F;
    private static final float SPINE_SWING = 0.18F;
    private static final float SPINE_SPEED = 0.11F;

    private static final float VISOR_BASE = 0.90F;
    private static final float VISOR_SWING = 0.10F;
    private static final float VISOR_SPEED = 0.07F;
    private static final float BLINK_PERIOD = 134.0F;
    private static final float BLINK_LENGTH = 7.0F;
    private static final float BLINK_FLOOR = 0.22F;

    private static final float DEAD_PROGRESS_MAX = 20.0F;

    private CircuitPulse() {
    }

    public static float spine(float ageTicks) {
        // Oscillates between 0.62 and 0.98.
        return SPINE_BASE + SPINE_SWING * Mth.sin(ageTicks * SPINE_SPEED);
    }

    public static float visor(float ageTicks) {
        float breathing = VISOR_BASE + VISOR_SWING * Mth.sin(ageTicks * VISOR_SPEED);
        // A blink fills the first 7 ticks of each 134-tick cycle. The sine hump dips to 0.22 at
        // its middle, 3.5 ticks in, and then returns to the breath.
        float blinkPhase = positiveMod(ageTicks, BLINK_PERIOD);
        if (blinkPhase >= BLINK_LENGTH) {
            return breathing;
        }
        float through = blinkPhase / BLINK_LENGTH;
        float lift = Mth.sin(through * Mth.PI);
        return Mth.lerp(lift, breathing, BLINK_FLOOR);
    }

    public static float chargePosition(float ageTicks) {
        // The head runs from 0 to 1.24 so that the 0.24 trail clears position 1 before the scan
        // ends. The −1 returned while idle is read by chargeAt as no charge.
        float through = positiveMod(ageTicks, SCAN_PERIOD) / SCAN_TRAVEL;
        if (through >= 1.0F) {
            return -1.0F;
        }
        return through * (1.0F + CHARGE_TRAIL);
    }

    public static float chargeAt(float position, float head) {
        if (head < 0.0F) {
            return 0.0F;
        }
        // A positive behind means the position trails the head. Brightness falls off over 0.07
        // ahead and 0.24 behind, shaped by smoothstep and scaled by 1.5. For example, head 0.5 and
        // position 0.38 give near 0.5 and a result of 0.75.
        float behind = head - position;
        float reach = behind < 0.0F ? CHARGE_LEAD : CHARGE_TRAIL;
        float near = 1.0F - Math.abs(behind) / reach;
        if (near <= 0.0F) {
            return 0.0F;
        }
        return CHARGE_LIFT * near * near * (3.0F - 2.0F * near);
    }

    public static int shade(float level) {
        return shade(level, 1.0F);
    }

    public static int shade(float level, float mask) {
        // The level is truncated and clamped, so 1.0 gives 255 and anything above 1 also gives
        // 255.
        int grey = Mth.clamp((int) (level * 255.0F), 0, 255);
        int alpha = Mth.clamp((int) (mask * 255.0F), 0, 255);
        return FastColor.ARGB32.color(alpha, grey, grey, grey);
    }

    public static float power(float deadTicks) {
        // Power is 1 at death and reaches 0 after 20 ticks, so 5 dead ticks give 0.75.
        return Mth.clamp(1.0F - deadTicks / DEAD_PROGRESS_MAX, 0.0F, 1.0F);
    }

    public static float field(float ageTicks) {
        // Uses the visor breath at 0.8 times the speed, with no blink.
        return VISOR_BASE + VISOR_SWING * Mth.sin(ageTicks * VISOR_SPEED * 0.8F);
    }

    private static float positiveMod(float value, float modulus) {
        // Java's % keeps the sign of the dividend, so negative ages are shifted into the range 0
        // to modulus.
        float result = value % modulus;
        return result < 0.0F ? result + modulus : result;
    }
}
