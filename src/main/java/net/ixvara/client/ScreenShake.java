package net.ixvara.client;

import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Camera shake that jitters the view's yaw, pitch and roll on a decaying curve.
 *
 * <p>A stronger request replaces the current shake and restarts the decay;
 * a weaker one is ignored while a shake is still running.
 */
@EventBusSubscriber(modid = "ixvara", value = Dist.CLIENT)
public final class ScreenShake {
    private static final RandomSource RANDOM = RandomSource.create();
    /** Hard ceiling in degrees. */
    private static final float MAX_STRENGTH = 10F;
    private static float strength;
    private static int ticksLeft, duration;

    private ScreenShake() {
    }

    /** Starts a shake with the given peak in degrees, lasting the given number of ticks. */
    public static void begin(float peakDegrees, int ticks) {
        // The comparison is strict, so an equal peak restarts the shake. It uses the uncapped
        // peak, so a request of 15 still replaces a running 10.
        if (ticksLeft > 0 && peakDegrees < strength) // running shake is still stronger
            return;
        strength = Math.min(MAX_STRENGTH, peakDegrees);
        // Zero or negative tick counts become 1, which also keeps the division in onCameraAngles
        // off zero.
        duration = Math.max(1, ticks);
        ticksLeft = duration;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Counts down once per client tick while the angles apply every frame. The amount
        // therefore steps once per tick, but the noise is fresh each frame.
        if (ticksLeft > 0)
            ticksLeft--;
    }

    /** Quadratic falloff over the remaining duration. */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0)
            return;
        // With 5 of 10 ticks left, fall is 0.5 and the amount is a quarter of the peak.
        float fall = (float) ticksLeft / duration;
        float amount = strength * fall * fall;
        // Added on top of the current angles instead of replacing them.
        event.setYaw(event.getYaw() + jitter(amount));
        event.setPitch(event.getPitch() + jitter(amount));
        event.setRoll(event.getRoll() + jitter(amount));
    }

    /** Uniform noise in [-amount, amount). */
    private static float jitter(float amount) {
        return (RANDOM.nextFloat() * 2F - 1F) * amount;
    }
}
