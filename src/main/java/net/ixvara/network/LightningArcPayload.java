/*
 * A server-to-client record for one lightning arc: the dragon, the two endpoint entity ids and the
 * seed shared by a whole discharge. It is encoded as three variable-length ints and a
 * variable-length long. On the client's main thread, the handler adds the arc to LightningArcFx.
 */
package net.ixvara.network;

import io.netty.buffer.ByteBuf;

import net.ixvara.IxvaRa;
import net.ixvara.client.LightningArcFx;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/** S2C lightning discharge for one chain arc. */
public record LightningArcPayload(int dragonId, int fromId, int toId, long seed) implements CustomPacketPayload {
    public static final Type<LightningArcPayload> TYPE = new Type<>(IxvaRa.id("lightning_arc"));
    /**
     * The encode order dragonId, fromId, toId, seed must stay in step with the constructor order.
     */
    public static final StreamCodec<ByteBuf, LightningArcPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, LightningArcPayload::dragonId,
            ByteBufCodecs.VAR_INT, LightningArcPayload::fromId,
            ByteBufCodecs.VAR_INT, LightningArcPayload::toId,
            ByteBufCodecs.VAR_LONG, LightningArcPayload::seed,
            LightningArcPayload::new
    );

    public static void handle(LightningArcPayload payload, IPayloadContext context) {
        // The dist check keeps the client-only effect class from loading on a dedicated server.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        // Queued rather than run directly, since the effect store is touched from the main thread.
        context.enqueueWork(() -> LightningArcFx.add(
                payload.dragonId(), payload.fromId(), payload.toId(), payload.seed()));
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
