/*
 * Runs a single camera shake held in static state for the whole client. begin sets it, the end
 * phase of each client tick counts ticksLeft down, and each camera-angle event adds random yaw,
 * pitch and roll jitter while ticks remain.
 */
package net.ixvara.ce.client;

import net.minecraft.util.RandomSource;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ScreenShake {
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static float strength;
    private static int ticksLeft;
    private static int duration;

    private ScreenShake() {
    }

    public static void begin(float peakDegrees, int ticks) {
        // A weaker request during an active shake is ignored; an equal or stronger one restarts
        // it, capped at 10 degrees.
        if (ticksLeft > 0 && peakDegrees < strength) return;
        strength = Math.min(10.0F, peakDegrees);
        duration = Math.max(1, ticks);
        ticksLeft = duration;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && ticksLeft > 0) ticksLeft--;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0) return;
        // Falloff is squared: strength 4 with 10 of 20 ticks left gives up to 4 × 0.25 = 1 degree
        // per axis. duration is at least 1 once set, and the guard above returns before any
        // division while ticksLeft is 0.
        float falloff = (float) ticksLeft / duration;
        float amount = strength * falloff * falloff;
        event.setYaw(event.getYaw() + jitter(amount));
        event.setPitch(event.getPitch() + jitter(amount));
        event.setRoll(event.getRoll() + jitter(amount));
    }

    private static float jitter(float amount) {
        return (RANDOM.m_188501_() * 2.0F - 1.0F) * amount;
    }
}
