/*
 * Registers the client renderers for the mechanical dragons, the rocket and the mecha assembly
 * block entity, plus the rocket's baked model layer, when the mod event bus fires the two renderer
 * events on the client. Each dragon renderer factory loads its Tabula model through load, which
 * pairs the model with a fresh animator supplier and fails loudly if the model is not found.
 * Because the factories are lambdas, the model loading and any exception from it happen only when
 * the game builds renderers, not when they are registered.
 */
package net.ixvara.client;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.uranus.client.model.ITabulaModelAnimator;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.iafenvoy.uranus.client.model.util.TabulaModelHandlerHelper;
import com.iafenvoy.uranus.util.function.MemorizeSupplier;

import net.ixvara.IxvaRa;
import net.ixvara.registry.MechaBlockEntities;
import net.ixvara.registry.MechaEntities;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "ixvara", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MechaRenderers {
    /**
     * Shared with MechaRocketRenderer, which bakes this layer; registerLayers must register a
     * definition under the same location or baking it fails.
     */
    public static final ModelLayerLocation ROCKET_LAYER = new ModelLayerLocation(IxvaRa.id("mecha_rocket"), "main");
    private static final ResourceLocation FIRE_MODEL = IxvaRa.id("mecha/mecha_fire");
    private static final ResourceLocation ICE_MODEL = IxvaRa.id("mecha/mecha_base");
    private static final ResourceLocation LIGHTNING_MODEL = IxvaRa.id("mecha/mecha_base");

    private MechaRenderers() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(MechaBlockEntities.MECHA_ASSEMBLY.get(), MechaAssemblyRenderer::new);
        event.registerEntityRenderer(MechaEntities.MECHA_FIRE_DRAGON.get(),
                context -> new IxvaRaRenderer<>(context, load(FIRE_MODEL), "fire"));
        event.registerEntityRenderer(MechaEntities.MECHA_ICE_DRAGON.get(),
                context -> new IxvaRaRenderer<>(context, load(ICE_MODEL), "ice"));
        event.registerEntityRenderer(MechaEntities.MECHA_LIGHTNING_DRAGON.get(),
                context -> new MechaLightningDragonRenderer(context, load(LIGHTNING_MODEL), "lightning"));
        event.registerEntityRenderer(MechaEntities.MECHA_ROCKET.get(), MechaRocketRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ROCKET_LAYER, MechaRocketModel::createBodyLayer);
    }

    /**
     * Throws instead of returning null so a missing or misnamed Tabula file stops renderer
     * construction with the model id in the message.
     */
    private static <T extends DragonBaseEntity> TabulaModel<T> load(ResourceLocation id) {
        TabulaModel<T> model = TabulaModelHandlerHelper.getModel(id, animator());
        if (model == null)
            throw new IllegalStateException("Failed to load mechanical dragon model " + id + " — Tabula files are not ready, or the path is wrong");
        return model;
    }

    /**
     * Builds a new supplier on every call, so each loaded model is given its own animator supplier
     * rather than sharing one.
     */
    private static <T extends DragonBaseEntity> MemorizeSupplier<ITabulaModelAnimator<T>> animator() {
        return new MemorizeSupplier<>(IxvaRaAnimator::new);
    }
}
