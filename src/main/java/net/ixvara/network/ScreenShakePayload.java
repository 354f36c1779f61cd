/*
 * A server-to-client record asking the client to shake the camera. It carries a float strength and
 * an int duration in ticks. The handler starts the shake on the client's main thread.
 */
package net.ixvara.network;

import io.netty.buffer.ByteBuf;

import net.ixvara.IxvaRa;
import net.ixvara.client.ScreenShake;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/** S2C camera shake. */
public record ScreenShakePayload(float strength, int ticks) implements CustomPacketPayload {
    public static final Type<ScreenShakePayload> TYPE = new Type<>(IxvaRa.id("screen_shake"));
    /**
     * Strength is sent as a raw float and ticks as a variable-length int, in that order.
     */
    public static final StreamCodec<ByteBuf, ScreenShakePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, ScreenShakePayload::strength,
            ByteBufCodecs.VAR_INT, ScreenShakePayload::ticks,
            ScreenShakePayload::new
    );

    public static void handle(ScreenShakePayload payload, IPayloadContext context) {
        // On a dedicated server the handler returns at once, so ScreenShake is never called there.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        // Strength and ticks pass through unchanged. Any clamping would have to happen inside
        // ScreenShake.begin.
        context.enqueueWork(() -> ScreenShake.begin(payload.strength(), payload.ticks()));
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
