/*
 * Sends the three entity IDs and the seed in a fixed order. Decode reads them back in that same
 * order and rejects any negative ID or leftover bytes. handle queues
 * ClientPayloadHandlers.lightning on the client's main thread for client-bound packets.
 */
package net.ixvara.original.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** A lightning arc on a dragon between two entities, server to client; the seed drives the
 *  client-side visual. */
public record LightningArcPayload(int dragonId, int fromId, int toId, long seed) {

    public static void encode(LightningArcPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.dragonId());
        buffer.m_130130_(payload.fromId());
        buffer.m_130130_(payload.toId());
        buffer.m_130103_(payload.seed());
    }

    /**
     * The read order must match encode exactly; swapping from and to would still decode cleanly,
     * since all three IDs pass the same check.
     */
    public static LightningArcPayload decode(FriendlyByteBuf buffer) {
        int dragonId = PayloadValidation.entityId(buffer.m_130242_());
        int fromId = PayloadValidation.entityId(buffer.m_130242_());
        int toId = PayloadValidation.entityId(buffer.m_130242_());
        long seed = buffer.m_130258_();
        PayloadValidation.finished(buffer);
        return new LightningArcPayload(dragonId, fromId, toId, seed);
    }

    public static void handle(LightningArcPayload payload, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // A server-bound copy runs nothing yet is still marked handled below.
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientPayloadHandlers.lightning(payload)));
        }
        ctx.setPacketHandled(true);
    }
}
