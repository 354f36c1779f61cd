// Stand-in for Ice and Fire 2.1.13's breath key and the message that carries a press: the rider presses, the server breathes.
package com.github.alexthe666.iceandfire.client;

import java.util.Optional;
import java.util.function.Supplier;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * A press on a client whose player rides a dragon sends that dragon's id to the server, which makes
 * the dragon breathe where the sender looks, when the sender is its controlling rider.
 */
public final class DragonBreathKey {
    /** Key code 82 is the GLFW key code for R. */
    public static final KeyMapping BREATH = new KeyMapping("key.iceandfire.breath", InputConstants.Type.KEYSYM, 82,
            "key.categories.iceandfire");
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("iceandfire", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private DragonBreathKey() {
    }

    /** The message on the channel, the key on the mod bus, its polling on the game bus. */
    public static void register(IEventBus modBus) {
        CHANNEL.registerMessage(0, Press.class, Press::encode, Press::decode, Press::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(BREATH));
        MinecraftForge.EVENT_BUS.addListener(DragonBreathKey::onClientTick);
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        while (BREATH.m_90859_()) {
            if (client.f_91074_ != null && client.f_91074_.m_20202_() instanceof EntityDragonBase dragon) {
                CHANNEL.sendToServer(new Press(dragon.m_19879_()));
            }
        }
    }

    /** A breath press for the dragon with this entity id. */
    public record Press(int dragonId) {
        void encode(FriendlyByteBuf buf) {
            buf.m_130130_(dragonId);
        }

        static Press decode(FriendlyByteBuf buf) {
            return new Press(buf.m_130242_());
        }

        static void handle(Press press, Supplier<NetworkEvent.Context> context) {
            NetworkEvent.Context ctx = context.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player != null && player.m_9236_().m_6815_(press.dragonId()) instanceof EntityDragonBase dragon
                        && dragon.m_6688_() == player) {
                    dragon.riderShootFire(player);
                }
            });
            ctx.setPacketHandled(true);
        }
    }
}
