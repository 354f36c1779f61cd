/*
 * Sets up the CE backend when the top-level loader constructs it. It starts the network channel,
 * attaches each deferred registry to the mod event bus, and adds two mod-bus listeners: one for
 * datapack registries and one that queues the compatibility check during common setup.
 */
package net.ixvara.ce;

import net.ixvara.ce.compat.iaf.IafCompatCheck;
import net.ixvara.ce.data.MechaBalanceSupport;
import net.ixvara.ce.network.MechaNetwork;
import net.ixvara.ce.registry.MechaBlockEntities;
import net.ixvara.ce.registry.MechaBlocks;
import net.ixvara.ce.registry.MechaCreativeTab;
import net.ixvara.ce.registry.MechaEntities;
import net.ixvara.ce.registry.MechaItems;
import net.ixvara.ce.registry.MechaRecipes;
import net.ixvara.ce.registry.MechaSounds;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mechanical Dragon backend for Ice and Fire CE: registers the mod's
 * content on the mod event bus.
 */
public final class IxvaRa {

    public static final String MOD_ID = "ixvara";

    public static final Logger LOGGER = LoggerFactory.getLogger("MechanicalDragon");

    /**
     * Builds an id in this mod's namespace; for example, id("core") gives ixvara:core.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    public IxvaRa() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();

        MechaNetwork.register();
        // Each registry must be attached in this constructor, while the mod bus is still accepting
        // registrations.
        MechaSounds.REGISTRY.register(bus);
        MechaBlocks.REGISTRY.register(bus);
        MechaBlockEntities.REGISTRY.register(bus);
        MechaEntities.REGISTRY.register(bus);
        MechaItems.REGISTRY.register(bus);
        MechaCreativeTab.REGISTRY.register(bus);
        MechaRecipes.REGISTRY.register(bus);

        bus.addListener(MechaBalanceSupport::datapackRegistries);
        bus.addListener(this::onCommonSetup);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the check to run on the main thread after the parallel setup phase,
        // not on a setup worker thread.
        event.enqueueWork(IafCompatCheck::verify);
    }
}
