/*
 * Attaches renderers to the assembly block entity, the three mechanical dragon entities and the
 * rocket, and supplies the rocket's box model layer. The dragon renderers get Tabula models
 * through load. The rocket renderer instead bakes ROCKET_LAYER, so it depends on the definition
 * that registerLayers supplies under that same location.
 */
package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.registry.MechaBlockEntities;
import net.ixvara.original.registry.MechaEntities;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Registers every renderer and model layer for the mechanical dragons. */
public final class MechaRenderers {
    /**
     * MechaRocketRenderer bakes its model from this location and registerLayers supplies the mesh
     * under it, so both must use this one constant.
     */
    public static final ModelLayerLocation ROCKET_LAYER =
            new ModelLayerLocation(IxvaRa.id("mecha_rocket"), "main");

    private static final ResourceLocation FIRE_MODEL = IxvaRa.id("mecha/mecha_fire");
    /** The ice and lightning machines share the base model. */
    private static final ResourceLocation ICE_MODEL = IxvaRa.id("mecha/mecha_base");
    private static final ResourceLocation LIGHTNING_MODEL = IxvaRa.id("mecha/mecha_base");

    private MechaRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(MechaBlockEntities.MECHA_ASSEMBLY.get(), MechaAssemblyRenderer::new);
        // Each factory calls load itself when its renderer is created, so a model that fails to
        // load throws at that moment, not at registration.
        event.registerEntityRenderer(MechaEntities.MECHA_FIRE_DRAGON.get(), context ->
                new IxvaRaRenderer<>(context, load(FIRE_MODEL), "fire"));
        event.registerEntityRenderer(MechaEntities.MECHA_ICE_DRAGON.get(), context ->
                new IxvaRaRenderer<>(context, load(ICE_MODEL), "ice"));
        event.registerEntityRenderer(MechaEntities.MECHA_LIGHTNING_DRAGON.get(), context ->
                new MechaLightningDragonRenderer(context, load(LIGHTNING_MODEL), "lightning"));
        event.registerEntityRenderer(MechaEntities.MECHA_ROCKET.get(), MechaRocketRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ROCKET_LAYER, MechaRocketModel::createBodyLayer);
    }

    /**
     * A null result from CitadelModels.load becomes an IllegalStateException naming the id, so a
     * bad path fails loudly instead of giving a renderer a null model.
     */
    private static <T extends EntityDragonBase> TabulaModel load(ResourceLocation id) {
        TabulaModel model = CitadelModels.load(id, new IxvaRaAnimator());
        if (model == null) {
            throw new IllegalStateException("Failed to load mechanical dragon model " + id
                    + " — Tabula files are not ready, or the path is wrong");
        }
        return model;
    }
}
