/*
 * Carries a lightning arc between two entities, tagged with a dragon entity id and a seed, from
 * server to client. Encode writes the three ids and the seed in the order that decode reads them
 * back, and decode rejects a negative id or leftover bytes. Handle ignores the packet unless it
 * travels toward the client, and otherwise queues the arc on the main thread through the
 * client-only handlers.
 */
package net.ixvara.ce.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record LightningArcPayload(int dragonId, int fromId, int toId, long seed) {
    public static void encode(LightningArcPayload payload, FriendlyByteBuf buf) {
        buf.m_130130_(payload.dragonId());
        buf.m_130130_(payload.fromId());
        buf.m_130130_(payload.toId());
        buf.m_130103_(payload.seed());
    }

    public static LightningArcPayload decode(FriendlyByteBuf buf) {
        int dragonId = PayloadValidation.entityId(buf.m_130242_());
        int fromId = PayloadValidation.entityId(buf.m_130242_());
        int toId = PayloadValidation.entityId(buf.m_130242_());
        long seed = buf.m_130258_();
        PayloadValidation.finished(buf);
        return new LightningArcPayload(dragonId, fromId, toId, seed);
    }

    public static void handle(LightningArcPayload payload, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientPayloadHandlers.lightning(payload)));
        }
        // The packet is marked handled even when the direction check skipped it.
        context.setPacketHandled(true);
    }
}
