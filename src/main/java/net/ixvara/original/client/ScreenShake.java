package net.ixvara.original.client;

import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Shakes the camera for a number of ticks, decaying to stillness. A weaker shake never replaces
 * a stronger one already running.
 */
public final class ScreenShake {
    /**
     * Shake state is static, so one shake is shared by the whole client.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private static float strength;
    private static int ticksLeft;
    private static int duration;

    private ScreenShake() {
    }

    /** Starts a shake, unless a stronger one is still running; the peak is capped at 10 degrees. */
    public static void begin(float peakDegrees, int ticks) {
        // An equal or stronger shake restarts the timer; a weaker one is ignored only while the
        // current shake is still running.
        if (ticksLeft > 0 && peakDegrees < strength) {
            return;
        }
        strength = Math.min(10f, peakDegrees);
        // A duration of at least 1 keeps the falloff division away from zero.
        duration = Math.max(1, ticks);
        ticksLeft = duration;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts down once per client tick, so the shake length is in ticks regardless of frame
        // rate.
        if (event.phase == TickEvent.Phase.END && ticksLeft > 0) {
            ticksLeft--;
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0) {
            return;
        }
        // Fresh random angles every frame, fading quadratically as the remaining ticks run out.
        float falloff = (float) ticksLeft / duration;
        float amount = strength * falloff * falloff;
        event.setYaw(event.getYaw() + jitter(amount));
        event.setPitch(event.getPitch() + jitter(amount));
        event.setRoll(event.getRoll() + jitter(amount));
    }

    /**
     * Uniform in plus or minus amount degrees.
     */
    private static float jitter(float amount) {
        return (RANDOM.m_188501_() * 2f - 1f) * amount;
    }
}
