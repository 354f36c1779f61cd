package net.ixvara.client;

import com.iafenvoy.iceandfire.IceAndFire;
import com.iafenvoy.iceandfire.data.DragonType;
import com.iafenvoy.iceandfire.registry.IafRegistries;
import com.iafenvoy.iceandfire.registry.IafRenderers;
import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.iafenvoy.uranus.client.model.util.TabulaModelHandlerHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.IxvaRa;
import net.ixvara.assembly.Activation;
import net.ixvara.assembly.AssemblyState;
import net.ixvara.block.MechaAssemblyBlock;
import net.ixvara.block.MechaAssemblyBlockEntity;
import net.ixvara.compat.iaf.IafDragonSize;
import net.ixvara.data.AssemblyStage;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Draws the mecha that fills in on the bench during assembly. The fill walks
 *  the model's bones in tree-depth order: the current stage's layer grows in
 *  bone by bone over the previous one, and a powered bench plays the wake-up
 *  glow over the finished frame. */
public class MechaAssemblyRenderer implements BlockEntityRenderer<MechaAssemblyBlockEntity> {
    /** The base model rendered throughout assembly. */
    private static final ResourceLocation MECHA_MODEL = IxvaRa.id("mecha/mecha_base");
    /** Matches the entity renderer's vertical offset for Tabula models. */
    private static final float GROUND_OFFSET = -1.501F;
    /** The model is far larger than its block; without an inflated box the
     *  block entity vanishes whenever its origin block leaves the camera
     *  frustum. */
    private static final double RENDER_RADIUS = 24;
    /** Length of the wings' fade-in, in ticks. */
    private static final int FIELD_FADE_TICKS = 14;
    /** Texture of the iron frame stage. */
    private static final ResourceLocation IRON = IxvaRa.id("textures/entity/mecha_iron.png");
    /**
     * Every variant of the three built-in types, resolved once so the per-frame lookups in
     * mechaTexture don't build new locations.
     */
    private static final Map<String, ResourceLocation> TYPED_TEXTURES = typedTextures();

    /**
     * Models are cached only after the resource reader has produced them; a miss returns null and
     * is retried on the next frame.
     */
    private final Map<ResourceLocation, TabulaModel<?>> models = new HashMap<>();
    /** Build-order masks over each model's bones. */
    private final Map<ResourceLocation, BoneMask> fillOrders = new HashMap<>();
    /** The base model's bones grouped by wake-up segment; built once the model
     *  has loaded. */
    private BoneMask activationOrder;

    /**
     * The context is unused; models are fetched lazily because they may not be loaded when the
     * renderer is constructed.
     */
    public MechaAssemblyRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(MechaAssemblyBlockEntity be, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffers, int light, int overlay) {
        AssemblyState assembly = be.state();
        if (!assembly.isSeeded())
            return; // nothing to draw yet
        TabulaModel<?> mecha = model(MECHA_MODEL);
        if (mecha == null)
            return; // models still loading from the resource reader
        Direction facing = be.getBlockState().getValue(MechaAssemblyBlock.FACING);
        // The bench model is scaled to match the dragon it is built for, from its tier and age.
        float scale = IafDragonSize.modelScale(assembly.tier(), assembly.dragonAge());

        boolean firstStage = assembly.stage() == AssemblyStage.SKELETON;
        ResourceLocation incoming = incomingTexture(assembly);
        // Never null here: model(MECHA_MODEL) succeeded above, and that call stores the fill order
        // alongside the model.
        BoneMask mechaOrder = fillOrders.get(MECHA_MODEL);
        /* The revealed depth of the incoming layer (-1: nothing incoming). */
        int mechaReveal = incoming == null ? -1 : mechaOrder.rankAtProgress(assembly.fillProgress());
        /* Stage one shows the chosen dragon's skeleton underneath, giving way
         * bone by bone as the iron frame fills in. */
        if (firstStage)
            drawSkeletonUnderlay(assembly, poseStack, buffers, facing, scale, light, overlay);
        else
            // Below the current stage, the frame reads as its base material.
            drawMasked(mecha, mechaOrder, Mask.UNBUILT, mechaReveal, poseStack, buffers,
                    RenderType.entityCutoutNoCull(baseTexture(assembly)), facing, scale, light, overlay);
        // The incoming layer grows in bone by bone over the frame underneath.
        if (incoming != null && mechaReveal >= 0)
            drawMasked(mecha, mechaOrder, Mask.BUILT, mechaReveal, poseStack, buffers,
                    RenderType.entityCutoutNoCull(incoming), facing, scale, light, overlay);

        // A powered bench plays the wake-up over the frame.
        if (assembly.isPowered())
            drawWakeUp(assembly, mecha, poseStack, buffers, facing, scale, light, overlay);
    }

    /** The wake-up, emissive over the finished frame: circuit segments light
     *  in sequence, then the visor and the wings' field light together. */
    private void drawWakeUp(AssemblyState assembly, TabulaModel<?> mecha, PoseStack poseStack, MultiBufferSource buffers, Direction facing, float scale, int light, int overlay) {
        // Built lazily because it needs the loaded model; it is never rebuilt afterwards, so it is
        // tied to the first model instance seen.
        if (this.activationOrder == null)
            this.activationOrder = BoneMask.byActivationSegment(mecha);
        int ticks = assembly.activationTicks();
        int litSegment = Activation.litSegment(ticks);
        // A negative segment means no circuit segment is lit yet at this tick.
        if (litSegment >= 0)
            drawMasked(mecha, this.activationOrder, Mask.BUILT, litSegment, poseStack, buffers,
                    RenderType.eyes(mechaTexture("circuit", assembly.dragonType())), facing, scale, light, overlay);
        if (Activation.isVisorLit(ticks)) {
            // Mask.ALL with depth 0 shows every bone; the depth is ignored for ALL.
            drawMasked(mecha, this.activationOrder, Mask.ALL, 0, poseStack, buffers,
                    RenderType.eyes(mechaTexture("visor", assembly.dragonType())), facing, scale, light, overlay);
            this.drawWingField(assembly, mecha, poseStack, buffers, facing, scale, light, overlay, ticks);
        }
    }

    /** The wing membranes fade into their typed glow over FIELD_FADE_TICKS,
     *  starting 124 ticks into the wake-up. */
    private void drawWingField(AssemblyState assembly, TabulaModel<?> mecha, PoseStack poseStack, MultiBufferSource buffers, Direction facing, float scale, int light, int overlay, int ticks) {
        // Zero or negative before tick 124, then climbs to 1 over FIELD_FADE_TICKS: tick 131 gives
        // 7/14 = 0.5, and tick 138 onwards gives 1.
        float fade = Math.min(1f, (ticks - 124) / (float) FIELD_FADE_TICKS);
        if (fade <= 0f)
            return;
        drawMasked(mecha, this.activationOrder, Mask.ALL, 0, poseStack, buffers,
                RenderType.entityTranslucentEmissive(mechaTexture("membrane", assembly.dragonType())), facing, scale, light, overlay,
                CircuitPulse.shade(CircuitPulse.field(ticks), fade));
    }

    /** The chosen dragon's skeleton, hidden bone by bone as the fill advances. */
    private void drawSkeletonUnderlay(AssemblyState assembly, PoseStack poseStack, MultiBufferSource buffers, Direction facing, float scale, int light, int overlay) {
        ResourceLocation skeletonModelId = skeletonModelId(assembly.dragonType());
        ResourceLocation skeletonTexture = skeletonTexture(assembly);
        // Types outside fire, ice and lightning, or ones Ice and Fire has not registered, draw no
        // skeleton.
        if (skeletonModelId == null || skeletonTexture == null)
            return;
        TabulaModel<?> skeleton = model(skeletonModelId);
        if (skeleton == null)
            return;
        // Present whenever the model is, because model() stores both together.
        BoneMask order = this.fillOrders.get(skeletonModelId);
        drawMasked(skeleton, order, Mask.UNBUILT, order.rankAtProgress(assembly.fillProgress()), poseStack, buffers,
                RenderType.entityCutoutNoCull(skeletonTexture), facing, scale, light, overlay);
    }

    /**
     * BUILT keeps bones up to the reveal depth, UNBUILT keeps only those beyond it, and ALL keeps
     * every bone.
     */
    private enum Mask {BUILT, UNBUILT, ALL}

    /** Draw the model with a subset of its bones revealed: the masks act on the
     *  model's bones directly, and `finally` restores them before any other
     *  renderer sees the shared model. */
    private static void drawMasked(TabulaModel<?> model, BoneMask order, Mask mask, int revealDepth, PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, Direction facing, float scale, int light, int overlay) {
        drawMasked(model, order, mask, revealDepth, poseStack, buffers, renderType, facing, scale, light, overlay, -1);
    }

    /** drawMasked with a vertex tint (-1 for untinted). */
    private static void drawMasked(TabulaModel<?> model, BoneMask order, Mask mask, int revealDepth, PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, Direction facing, float scale, int light, int overlay, int tint) {
        // The shared model may hold another renderer's animated pose; resetting keeps the bench
        // frame static.
        model.resetToDefaultPose();
        try {
            switch (mask) {
                case BUILT -> order.keepAtMost(revealDepth);
                case UNBUILT -> order.keepAbove(revealDepth);
                case ALL -> order.restore();
            }
            VertexConsumer consumer = buffers.getBuffer(renderType);
            poseStack.pushPose();
            // Centres the model on the block before turning it to the bench's facing.
            poseStack.translate(0.5, 0, 0.5);
            poseStack.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
            // Flip to entity space, as the dragon's renderer does for its
            // Tabula models.
            poseStack.scale(-1f, -1f, 1f);
            poseStack.scale(scale, scale, scale);
            poseStack.translate(0, GROUND_OFFSET, 0);
            for (AdvancedModelBox root : model.getRootBox())
                root.render(poseStack, consumer, light, OverlayTexture.NO_OVERLAY, tint);
            poseStack.popPose();
        } finally {
            // Runs even if rendering throws, so the hidden bones never stay hidden on the shared
            // model.
            order.restore();
        }
    }

    /** The texture a finished layer draws with. */
    private static ResourceLocation baseTexture(AssemblyState assembly) {
        return switch (assembly.stage()) {
            case IRON_FRAME -> IRON;
            case REDSTONE_FRAME -> mechaTexture("redstone", assembly.dragonType());
            // Covers the stages past the redstone frame, where the armour is the finished layer.
            default -> mechaTexture("armor", assembly.dragonType());
        };
    }

    /** The layer currently building up, or null when nothing is incoming. */
    private static @Nullable ResourceLocation incomingTexture(AssemblyState assembly) {
        return switch (assembly.stage()) {
            case IRON_FRAME -> mechaTexture("redstone", assembly.dragonType());
            case REDSTONE_FRAME -> mechaTexture("armor", assembly.dragonType());
            case SKELETON -> IRON;
            // Past the redstone frame nothing builds on top, so render() draws only the base
            // layer.
            default -> null;
        };
    }

    /** The typed texture for a variant; types outside the cached set get their
     *  location built on the fly. */
    private static ResourceLocation mechaTexture(String variant, String dragonType) {
        ResourceLocation texture = TYPED_TEXTURES.get(variant + "_" + dragonType);
        return texture != null ? texture : IxvaRa.id("textures/entity/mecha_" + variant + "_" + dragonType + ".png");
    }

    private static Map<String, ResourceLocation> typedTextures() {
        Map<String, ResourceLocation> textures = new HashMap<>();
        for (String type : new String[]{"fire", "ice", "lightning"})
            for (String variant : new String[]{"redstone", "armor", "circuit", "visor", "membrane"}) {
                String key = variant + "_" + type;
                textures.put(key, IxvaRa.id("textures/entity/mecha_" + key + ".png"));
            }
        // An immutable copy, because the map is shared by every renderer instance.
        return Map.copyOf(textures);
    }

    /** The chosen dragon type's skeleton texture for the assembly's tier. */
    private static @Nullable ResourceLocation skeletonTexture(AssemblyState assembly) {
        DragonType type = IafRegistries.DRAGON_TYPE.get(IceAndFire.id(assembly.dragonType()));
        // A dragon type not found in the registry yields no texture, and the underlay is skipped.
        return type == null ? null : type.getSkeletonTexture(assembly.tier());
    }

    /** The Ice and Fire dragon model id for a dragon type. */
    private static @Nullable ResourceLocation skeletonModelId(String dragonType) {
        if ("fire".equals(dragonType))
            return IafRenderers.FIRE_DRAGON;
        if ("ice".equals(dragonType))
            return IafRenderers.ICE_DRAGON;
        if ("lightning".equals(dragonType))
            return IafRenderers.LIGHTNING_DRAGON;
        return null;
    }

    private @Nullable TabulaModel<?> model(ResourceLocation id) {
        TabulaModel<?> cached = this.models.get(id);
        if (cached != null)
            return cached;
        TabulaModel<?> model = TabulaModelHandlerHelper.getModel(id);
        if (model == null)
            return null; // the resource reader has not finished yet
        this.models.put(id, model);
        this.fillOrders.put(id, BoneMask.byTreeDepth(model));
        return model;
    }

    @Override
    public @NotNull AABB getRenderBoundingBox(MechaAssemblyBlockEntity be) {
        // A box RENDER_RADIUS blocks out from the bench in every direction, so the large model is
        // culled by its real extent rather than by its origin block.
        return new AABB(be.getBlockPos()).inflate(RENDER_RADIUS);
    }

    @Override
    public boolean shouldRenderOffScreen(@NotNull MechaAssemblyBlockEntity bench) {
        /* Always submit and let getRenderBoundingBox cull the rest, so the
         * model doesn't vanish when its origin block is off screen. */
        return true;
    }

    @Override
    public int getViewDistance() {
        // In blocks; larger than the usual distance because of the model's size.
        return 256;
    }
}
