/*
 * Registers client renderers: one for the mecha assembly block entity, three for the mechanical
 * dragons and one for the rocket, plus the rocket's layer definition. Each dragon renderer factory
 * loads its Tabula model through load with a fresh IxvaRaAnimator and passes a fire, ice or
 * lightning tag. ROCKET_LAYER is the shared key: registerLayers supplies its mesh, and
 * MechaRocketRenderer looks it up when it is constructed.
 */
package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.uranus.client.model.TabulaModel;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.registry.MechaBlockEntities;
import net.ixvara.ce.registry.MechaEntities;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class MechaRenderers {
    public static final ModelLayerLocation ROCKET_LAYER = new ModelLayerLocation(IxvaRa.id("mecha_rocket"), "main");
    private static final ResourceLocation FIRE_MODEL = IxvaRa.id("mecha/mecha_fire");
    private static final ResourceLocation ICE_MODEL = IxvaRa.id("mecha/mecha_base");
    private static final ResourceLocation LIGHTNING_MODEL = IxvaRa.id("mecha/mecha_base");

    private MechaRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(MechaBlockEntities.MECHA_ASSEMBLY.get(), MechaAssemblyRenderer::new);
        // The model is loaded inside the factory lambda, so a missing model fails when the
        // renderer is built, not when it is registered.
        event.registerEntityRenderer(MechaEntities.MECHA_FIRE_DRAGON.get(), context -> new IxvaRaRenderer<>(context, load(FIRE_MODEL), "fire"));
        event.registerEntityRenderer(MechaEntities.MECHA_ICE_DRAGON.get(), context -> new IxvaRaRenderer<>(context, load(ICE_MODEL), "ice"));
        event.registerEntityRenderer(MechaEntities.MECHA_LIGHTNING_DRAGON.get(), context -> new MechaLightningDragonRenderer(context, load(LIGHTNING_MODEL), "lightning"));
        event.registerEntityRenderer(MechaEntities.MECHA_ROCKET.get(), MechaRocketRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ROCKET_LAYER, MechaRocketModel::createBodyLayer);
    }

    /**
     * Turns a null result from CitadelModels.load into an IllegalStateException naming the
     * resource, so a bad path stops renderer setup instead of leaving a dragon without a model.
     */
    private static <T extends EntityDragonBase> TabulaModel load(ResourceLocation id) {
        TabulaModel model = CitadelModels.load(id, new IxvaRaAnimator());
        if (model == null)
            throw new IllegalStateException("Failed to load mechanical dragon model " + id + " — Tabula files are not ready, or the path is wrong");
        return model;
    }
}
