package net.ixvara.original.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.ixvara.original.data.MechaBalance;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.network.MechaNetwork;
import net.ixvara.original.network.SpecialPressPayload;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The superpower key. One key covers every class; the server decides what it does.
 *
 * The default is <b>Y</b>.
 */
public final class MechaKeys {

	/**
	 * Key code 89 is the GLFW key code for Y.
	 */
	public static final KeyMapping SPECIAL = new KeyMapping(
			"key.ixvara.special",
			InputConstants.Type.KEYSYM,
			89, // Y
			"key.categories.ixvara");

	private MechaKeys() {
	}

	/** Registers on the mod bus, kept separate from the polling on the game bus below. */
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void registerKeys(RegisterKeyMappingsEvent event) {
			event.register(MechaKeys.SPECIAL);
		}
	}

	/** Polls the key and asks the server to use the dragon's special. */
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// The key is polled once per tick, at the end phase.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}

		Minecraft mc = Minecraft.m_91087_();
		// Keep the queue drained so a press made in a screen does not fire the instant you return.
		if (mc.f_91080_ != null) {
			// While any screen is open, all queued clicks are dropped.
			while (SPECIAL.m_90859_()) {
			}
			return;
		}
		// No player means no world is loaded, so there is nothing to ride.
		if (mc.f_91074_ == null) {
			return;
		}

		// The click is always consumed, so a press made while the key is disabled does not fire
		// later. A special fires only while the player is riding a mechanical dragon.
		if (SPECIAL.m_90859_() && MechaBalance.specialKeyEnabled()
				&& mc.f_91074_.m_20202_() instanceof IIxvaRa) {
			// The payload carries no data, so the server has to work out the dragon and the
			// special on its own.
			MechaNetwork.sendToServer(new SpecialPressPayload());
		}
	}
}
