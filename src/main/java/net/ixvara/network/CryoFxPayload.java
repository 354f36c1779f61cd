/*
 * A server-to-client record carrying an entity id, an effect kind and a random seed for cryo armor
 * feedback. The codec writes the three fields as variable-length integers. The handler passes them
 * unchanged to CryoFx.play on the client's main thread.
 */
package net.ixvara.network;

import io.netty.buffer.ByteBuf;

import net.ixvara.IxvaRa;
import net.ixvara.client.CryoFx;
import net.ixvara.weapon.CryoBreakCause;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * S2C cryo-armor feedback for one dragon.
 */
public record CryoFxPayload(int entityId, int kind, long seed) implements CustomPacketPayload {
    /**
     * These kinds travel as raw ints, so server and client must agree on each value.
     */
    public static final int HIT = 0;
    public static final int HP_BREAK = 1;
    public static final int EXPIRY = 2;
    public static final int CRACK_1 = 3;
    public static final int CRACK_2 = 4;

    public static final Type<CryoFxPayload> TYPE = new Type<>(IxvaRa.id("cryo_fx"));
    /**
     * The field order here fixes the wire order and must match the record's constructor.
     */
    public static final StreamCodec<ByteBuf, CryoFxPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CryoFxPayload::entityId,
            ByteBufCodecs.VAR_INT, CryoFxPayload::kind,
            ByteBufCodecs.VAR_LONG, CryoFxPayload::seed,
            CryoFxPayload::new
    );

    /**
     * NATURAL_EXPIRY maps to EXPIRY. Every other cause, including null, maps to HP_BREAK.
     */
    public static int kindOf(CryoBreakCause cause) {
        return cause == CryoBreakCause.NATURAL_EXPIRY ? EXPIRY : HP_BREAK;
    }

    public static void handle(CryoFxPayload payload, IPayloadContext context) {
        // Returns on a dedicated server before CryoFx, a client class, is touched.
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        // Work is queued onto the main thread because the handler is invoked off it.
        context.enqueueWork(() -> CryoFx.play(payload.entityId(), payload.kind(), payload.seed()));
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
