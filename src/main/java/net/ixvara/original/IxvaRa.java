/*
 * Sets up the mod: the constructor takes the mod event bus, calls the network setup, then hands
 * the bus to seven registries (sounds, blocks, block entities, entities, items, creative tab,
 * recipes). It also adds two listeners to the bus, one for datapack registries from the balance
 * support and one for common setup. The static id helper builds resource locations in the mod's
 * namespace.
 */
package net.ixvara.original;

import net.ixvara.original.compat.iaf.IafCompatCheck;
import net.ixvara.original.data.MechaBalanceSupport;
import net.ixvara.original.network.MechaNetwork;
import net.ixvara.original.registry.MechaBlockEntities;
import net.ixvara.original.registry.MechaBlocks;
import net.ixvara.original.registry.MechaCreativeTab;
import net.ixvara.original.registry.MechaEntities;
import net.ixvara.original.registry.MechaItems;
import net.ixvara.original.registry.MechaRecipes;
import net.ixvara.original.registry.MechaSounds;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IxvaRa {

	public static final String MOD_ID = "ixvara";

	public static final Logger LOGGER = LoggerFactory.getLogger("MechanicalDragon");

	/**
	 * Builds a location in this mod's namespace; for example id("core") gives ixvara:core.
	 */
	public static ResourceLocation id(String path) {
		return new ResourceLocation(MOD_ID, path);
	}

	public IxvaRa() {
		// Every registry and listener below is attached to this one mod bus, so all of it must
		// happen inside the constructor while the loading context is current.
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

		MechaNetwork.register();

		MechaSounds.REGISTRY.register(modBus);
		MechaBlocks.REGISTRY.register(modBus);
		MechaBlockEntities.REGISTRY.register(modBus);
		MechaEntities.REGISTRY.register(modBus);
		MechaItems.REGISTRY.register(modBus);
		MechaCreativeTab.REGISTRY.register(modBus);
		MechaRecipes.REGISTRY.register(modBus);

		modBus.addListener(MechaBalanceSupport::datapackRegistries);

		modBus.addListener(this::onCommonSetup);
	}

	private void onCommonSetup(FMLCommonSetupEvent event) {
		// enqueueWork runs the compatibility check on the main thread after the parallel setup
		// stage, not on the thread that delivered this event.
		event.enqueueWork(IafCompatCheck::verify);
	}
}
