/*
 * Asks the server to fire the rider's mech special. The packet has no body, so decode only checks
 * that nothing was sent. Handle acts only on server-bound packets and, on the main thread, checks
 * the sender, the config switch and the ridden entity before calling MechaSpecials.tryPress. Any
 * failed check drops the request without a reply.
 */
package net.ixvara.ce.network;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.util.function.Supplier;

import net.ixvara.ce.data.MechaBalance;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.weapon.MechaSpecials;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** Sent by the rider's client when the special key is pressed. */
public record SpecialPressPayload() {
    public static void encode(SpecialPressPayload payload, FriendlyByteBuf buf) {
        // This packet intentionally has no payload.
    }

    public static SpecialPressPayload decode(FriendlyByteBuf buf) {
        PayloadValidation.finished(buf);
        return new SpecialPressPayload();
    }

    public static void handle(SpecialPressPayload payload, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                // A missing sender, either player state check, or a disabled special key ends the
                // work early.
                if (player == null || !player.m_6084_() || player.m_5833_()
                        || !MechaBalance.specialKeyEnabled()) {
                    return;
                }
                // The vehicle has to be both an IIxvaRa and an EntityDragonBase and pass the
                // level, life and model checks. It also has to pass m_21830_ for this player and
                // return this same player from m_6688_.
                Entity vehicle = player.m_20202_();
                // Verify everything server-side — the packet is a request, not authority.
                if (vehicle instanceof IIxvaRa mecha
                        && vehicle instanceof EntityDragonBase dragon && !dragon.m_9236_().f_46443_
                        && dragon.m_6084_() && !dragon.isModelDead()
                        && dragon.m_21830_(player) && dragon.m_6688_() == player) {
                    MechaSpecials.tryPress(dragon, mecha);
                }
            });
        }
        context.setPacketHandled(true);
    }
}
