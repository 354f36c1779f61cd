/*
 * Sends a shake strength and a duration to the client, where handle queues
 * ClientPayloadHandlers.shake on the main thread. Decode reads both fields first, then requires a
 * finite, non-negative strength and a duration from 1 to MAX_TICKS ticks.
 */
package net.ixvara.original.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** One screen-shake envelope, server to client. */
public record ScreenShakePayload(float strength, int ticks) {

    /**
     * 20 × 60 = 1200 ticks, one minute at the standard 20 ticks per second; 0 or anything above
     * this fails decoding.
     */
    private static final int MAX_TICKS = 20 * 60;

    public static void encode(ScreenShakePayload payload, FriendlyByteBuf buffer) {
        buffer.writeFloat(payload.strength());
        buffer.m_130130_(payload.ticks());
    }

    public static ScreenShakePayload decode(FriendlyByteBuf buffer) {
        float strength = buffer.readFloat();
        int ticks = buffer.m_130242_();
        // Float.isFinite rules out NaN and infinity, which a lone >= 0 test would let through for
        // positive infinity.
        PayloadValidation.require(Float.isFinite(strength) && strength >= 0.0F, "Invalid screen shake strength");
        PayloadValidation.require(ticks > 0 && ticks <= MAX_TICKS, "Invalid screen shake duration");
        PayloadValidation.finished(buffer);
        return new ScreenShakePayload(strength, ticks);
    }

    public static void handle(ScreenShakePayload payload, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientPayloadHandlers.shake(payload)));
        }
        ctx.setPacketHandled(true);
    }
}
