package net.ixvara.ce.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.ixvara.ce.data.MechaBalance;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.network.MechaNetwork;
import net.ixvara.ce.network.SpecialPressPayload;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client input for the special attack, sent to the server only while riding
 * an {@link net.ixvara.ce.entity.IIxvaRa}.
 */
public final class MechaKeys {
    // 89 is the Y key
    public static final KeyMapping SPECIAL = new KeyMapping(
            "key.ixvara.special", InputConstants.Type.KEYSYM, 89, "key.categories.ixvara");

    private MechaKeys() {
    }

    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(SPECIAL);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase handles the key once per client tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            // consume clicks while a screen is open so they do not fire
            // once the player returns to the game
            while (SPECIAL.m_90859_()) {
            }
            return;
        }

        // With no player there is nothing to ride, so clicks stay queued.
        if (mc.f_91074_ == null) return;
        // The click is read before the other checks. Because of this, a press is consumed even
        // when the key is disabled or the player is not riding a mecha dragon.
        if (SPECIAL.m_90859_() && MechaBalance.specialKeyEnabled()
                && mc.f_91074_.m_20202_() instanceof IIxvaRa) {
            MechaNetwork.sendToServer(new SpecialPressPayload());
        }
    }
}
