/*
 * Handles the empty special-key packet on the server. The payload carries no bytes, so decode only
 * checks that nothing trails. For server-bound packets, handle queues a main-thread check on the
 * sender and their vehicle. When every condition holds, it calls MechaSpecials.tryPress with the
 * dragon seen both as EntityDragonBase and as IIxvaRa.
 */
package net.ixvara.original.network;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import java.util.function.Supplier;

import net.ixvara.original.data.MechaBalance;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.weapon.MechaSpecials;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** The special key press, client to server. The server re-derives everything from its own state:
 *  the sender must be mounted on a live mecha dragon that they own and control. */
public record SpecialPressPayload() {

    public static void encode(SpecialPressPayload payload, FriendlyByteBuf buffer) {}

    public static SpecialPressPayload decode(FriendlyByteBuf buffer) {
        // Any byte at all in a press packet is rejected.
        PayloadValidation.finished(buffer);
        return new SpecialPressPayload();
    }

    public static void handle(SpecialPressPayload payload, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                // Each failed condition returns silently and nothing is sent back; a disabled
                // special key drops every press.
                if (player == null || !player.m_6084_() || player.m_5833_()
                        || !MechaBalance.specialKeyEnabled()) {
                    return;
                }
                Entity vehicle = player.m_20202_();
                // The vehicle must be both IIxvaRa and EntityDragonBase, must pass the level flag,
                // alive and model-dead checks, must pass the m_21830_ test for this player, and
                // its m_6688_ must be this very player before the special fires.
                if (!(vehicle instanceof IIxvaRa mecha) || !(vehicle instanceof EntityDragonBase dragon)
                        || dragon.m_9236_().f_46443_ || !dragon.m_6084_() || dragon.isModelDead()
                        || !dragon.m_21830_(player) || dragon.m_6688_() != player) {
                    return;
                }
                MechaSpecials.tryPress(dragon, mecha);
            });
        }
        ctx.setPacketHandled(true);
    }
}
