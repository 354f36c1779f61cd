package net.ixvara.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.ixvara.data.MechaBalance;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.network.SpecialPressPayload;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registers the Mecha Dragon's Special keybind (default {@code Y}) and sends a press to the server while the local
 * player is riding a {@link IIxvaRa}. Client-only.
 */
@EventBusSubscriber(modid = "ixvara", value = Dist.CLIENT)
public final class MechaKeys {

    public static final KeyMapping SPECIAL = new KeyMapping(
            "key.ixvara.special",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_Y,
            "key.categories.ixvara"
    );

    private MechaKeys() {
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(SPECIAL);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // While a screen is open, drain the click queue so a press behind the screen never fires on close.
        if (mc.screen != null) {
            // The empty loop body is intentional: consumeClick returns true once per queued press,
            // so looping drains the whole queue.
            while (SPECIAL.consumeClick()) {
            }
            return;
        }
        if (mc.player == null) {
            return;
        }
        // only send when the special key is enabled and the player rides a mecha dragon
        if (SPECIAL.consumeClick()
                && MechaBalance.specialKeyEnabled()
                && mc.player.getVehicle() instanceof IIxvaRa) {
            // The packet carries no data; the server has to work out the dragon from the sender's
            // vehicle.
            PacketDistributor.sendToServer(new SpecialPressPayload());
        }
    }
}
