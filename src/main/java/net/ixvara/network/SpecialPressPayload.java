/*
 * A client-to-server signal that the rider pressed the special key. It carries no bytes. On the
 * server's main thread, the handler checks the sender and the balance switch, then passes the
 * sender's current vehicle to MechaSpecials.tryPress. It does so only when that vehicle is both a
 * mecha and a dragon.
 */
package net.ixvara.network;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import io.netty.buffer.ByteBuf;

import net.ixvara.IxvaRa;
import net.ixvara.data.MechaBalance;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.weapon.MechaSpecials;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * C2S: the rider pressed the Special Key. The payload carries no data; the server acts on
 * the sender's current vehicle only.
 */
public record SpecialPressPayload() implements CustomPacketPayload {
    public static final Type<SpecialPressPayload> TYPE = new Type<>(IxvaRa.id("special_press"));
    /**
     * The unit codec writes nothing and always decodes to the same instance.
     */
    public static final StreamCodec<ByteBuf, SpecialPressPayload> STREAM_CODEC =
            StreamCodec.unit(new SpecialPressPayload());

    public static void handle(SpecialPressPayload payload, IPayloadContext context) {
        // The checks and the press all run on the server's main thread, not the network thread.
        context.enqueueWork(() -> {
            Player sender = context.player();
            if (!(sender instanceof ServerPlayer player)) {
                return;
            }
            // When the special key is disabled, presses are dropped without any reply to the
            // client.
            if (!MechaBalance.specialKeyEnabled()) {
                return;
            }
            Entity vehicle = player.getVehicle();
            // The server ignores anything the client might claim and acts only on the entity the
            // sender is riding now.
            if (vehicle instanceof IIxvaRa mecha && vehicle instanceof DragonBaseEntity dragon) {
                MechaSpecials.tryPress(dragon, mecha);
            }
        });
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
