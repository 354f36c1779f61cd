/*
 * Carries a camera shake strength and duration from server to client. Decode rejects a strength
 * that is NaN, infinite or negative, and a duration outside 1 to MAX_TICKS, then requires the
 * buffer to be empty. Handle runs the shake on the client main thread, and only for client-bound
 * packets.
 */
package net.ixvara.ce.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** Tells a player's client to shake its camera: how hard and how long. */
public record ScreenShakePayload(float strength, int ticks) {
    /**
     * This is 1200 ticks, one minute at 20 ticks per second, so a duration of 1200 passes and 1201
     * fails.
     */
    private static final int MAX_TICKS = 20 * 60;

    public static void encode(ScreenShakePayload payload, FriendlyByteBuf buf) {
        buf.writeFloat(payload.strength());
        buf.m_130130_(payload.ticks());
    }

    public static ScreenShakePayload decode(FriendlyByteBuf buf) {
        float strength = buf.readFloat();
        int ticks = buf.m_130242_();
        PayloadValidation.require(Float.isFinite(strength) && strength >= 0.0F, "Invalid screen shake strength");
        PayloadValidation.require(ticks > 0 && ticks <= MAX_TICKS, "Invalid screen shake duration");
        PayloadValidation.finished(buf);
        return new ScreenShakePayload(strength, ticks);
    }

    public static void handle(ScreenShakePayload payload, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientPayloadHandlers.shake(payload)));
        }
        context.setPacketHandled(true);
    }
}
