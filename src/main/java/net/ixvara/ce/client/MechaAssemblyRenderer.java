package net.ixvara.ce.client;

import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.assembly.Activation;
import net.ixvara.ce.assembly.AssemblyState;
import net.ixvara.ce.block.MechaAssemblyBlock;
import net.ixvara.ce.block.MechaAssemblyBlockEntity;
import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.compat.iaf.IafDragonSize;
import net.ixvara.ce.data.AssemblyStage;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders the Mecha Assembly Bed as the dragon being built: the mecha-dragon
 * model, clipped by {@link BoneMask}, switches texture per stage and fills in
 * bone by bone as the stages climb skeleton -> iron -> redstone -> armour.
 * Once powered, the circuit, visor and membrane layers light up on top.
 */
public class MechaAssemblyRenderer implements BlockEntityRenderer<MechaAssemblyBlockEntity> {
    private static final ResourceLocation MECHA_MODEL = IxvaRa.id("mecha/mecha_base");

    /**
     * Vertical offset that drops the scaled model onto the bed.
     */
    private static final float GROUND_OFFSET = -1.501f;

    /**
     * Ticks the wing membrane field takes to fade in once it starts.
     */
    private static final int FIELD_FADE_TICKS = 14;

    private static final ResourceLocation IRON =
            IxvaRa.id("textures/entity/mecha_iron.png");
    /**
     * The mecha-dragon texture variants, keyed by {@code variant_type}: five
     * variants (redstone, armor, circuit, visor, membrane) for each of the
     * fire, ice and lightning types.
     */
    private static final Map<String, ResourceLocation> TYPED_TEXTURES = typedTextures();

    /**
     * Loaded once per model and cached, together with its fill order, so a
     * Citadel model is not reloaded every frame.
     */
    private final Map<ResourceLocation, TabulaModel> models = new HashMap<>();
    private final Map<ResourceLocation, BoneMask> fillOrders = new HashMap<>();

    public MechaAssemblyRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(MechaAssemblyBlockEntity be, float partialTick, @NotNull PoseStack poseStack,
            @NotNull MultiBufferSource buffers, int light, int overlay) {
        AssemblyState assembly = be.state();
        if (!assembly.isSeeded())
            return;

        TabulaModel mecha = model(MECHA_MODEL);
        if (mecha == null)
            return;

        Direction facing = be.m_58900_().m_61143_(MechaAssemblyBlock.FACING);
        float scale = IafDragonSize.modelScale(assembly.tier(), assembly.dragonAge());
        boolean firstStage = assembly.stage() == AssemblyStage.SKELETON;
        ResourceLocation incoming = incomingTexture(assembly);
        // -1 marks "nothing incoming", so the built-side pass below is skipped; a model that
        // loaded always has a fill order, since model() caches both together.
        int mechaReveal = incoming == null ? -1 : fillOrders.get(MECHA_MODEL).rankAtProgress(assembly.fillProgress());

        // The unbuilt part shows the current stage's material (the skeleton in
        // the first stage); the built part shows the incoming material on top.
        if (firstStage) {
            drawSkeletonUnderlay(assembly, poseStack, buffers, facing, scale, light, overlay);
        } else {
            // Stages after the first draw only the unbuilt bones (ranked above mechaReveal) in the
            // current material, so the two passes meet at one seam without overlap.
            drawMasked(mecha, fillOrders.get(MECHA_MODEL), Mask.UNBUILT, mechaReveal, poseStack, buffers,
                    RenderType.m_110458_(baseTexture(assembly)),
                    facing, scale, light, overlay);
        }
        // A rank below zero means no bone is built yet, and only the unbuilt pass is drawn.
        if (incoming != null && mechaReveal >= 0)
            drawMasked(mecha, fillOrders.get(MECHA_MODEL), Mask.BUILT, mechaReveal, poseStack, buffers,
                    RenderType.m_110458_(incoming),
                    facing, scale, light, overlay);

        // Once powered the dragon wakes: circuits light segment by segment,
        // then the visor and the wing membrane field.
        if (assembly.isPowered())
            drawWakeUp(assembly, mecha, poseStack, buffers, facing, scale, light, overlay);
    }

    /**
     * Draws the activation sequence: the circuit layer on the segments lit so
     * far, then, once the visor is lit, the visor layer and the wing field.
     */

    private void drawWakeUp(AssemblyState assembly, TabulaModel mecha, PoseStack poseStack, MultiBufferSource buffers,
            Direction facing, float scale, int light, int overlay) {
        // Built lazily on first use because it needs the loaded model; once set it is reused for
        // every later bed this renderer draws.
        if (activationOrder == null) {
            activationOrder = BoneMask.byActivationSegment(mecha);
        }
        int ticks = assembly.activationTicks();
        // Below zero means no segment is lit yet, so the circuit layer is skipped.
        int litSegment = Activation.litSegment(ticks);
        if (litSegment >= 0)
            drawMasked(mecha, activationOrder, Mask.BUILT, litSegment, poseStack, buffers,
                    RenderType.m_110488_(mechaTexture("circuit", assembly.dragonType())),
                    facing, scale, light, overlay);
        if (Activation.isVisorLit(ticks)) {
            // With Mask.ALL the reveal depth is ignored and the whole model is drawn with the
            // visor texture.
            drawMasked(mecha, activationOrder, Mask.ALL, 0, poseStack, buffers,
                    RenderType.m_110488_(mechaTexture("visor", assembly.dragonType())),
                    facing, scale, light, overlay);
            drawWingField(assembly, mecha, poseStack, buffers, facing, scale, light, overlay, ticks);
        }
    }

    private BoneMask activationOrder;

    /**
     * The membrane field fades in from tick 124 over {@link #FIELD_FADE_TICKS},
     * tinted by {@link CircuitPulse}.
     */
    private void drawWingField(AssemblyState assembly, TabulaModel mecha, PoseStack poseStack,
                               MultiBufferSource buffers, Direction facing, float scale, int light, int overlay, int ticks) {
        // Worked example: at tick 131 the fade is (131 - 124) / 14 = 0.5; from tick 138 it holds
        // at 1. Before tick 124 it is negative and the field is not drawn.
        float fade = Math.min(1f, (ticks - Activation.VISOR) / (float) FIELD_FADE_TICKS);
        if (fade <= 0f)
            return;
        drawMasked(mecha, activationOrder, Mask.ALL, 0, poseStack, buffers,
                RenderType.m_234338_(mechaTexture("membrane", assembly.dragonType())),
                facing, scale, light, overlay,
                CircuitPulse.shade(CircuitPulse.field(ticks), fade));
    }

    /**
     * Stage 1: the unbuilt part of the IaF dragon skeleton for the dragon type,
     * masked by its own fill order. Skipped when no skeleton model or texture
     * exists for the type, or the model fails to load.
     */
    private void drawSkeletonUnderlay(AssemblyState assembly, PoseStack poseStack, MultiBufferSource buffers,
            Direction facing, float scale, int light, int overlay) {
        ResourceLocation skeletonModelId = skeletonModelId(assembly.dragonType());
        ResourceLocation skeletonTexture = skeletonTexture(assembly);
        if (skeletonModelId == null || skeletonTexture == null)
            return;
        TabulaModel skeleton = model(skeletonModelId);
        if (skeleton == null)
            return;
        // Non-null here because model() stores the fill order whenever it caches a model.
        BoneMask order = fillOrders.get(skeletonModelId);
        // The skeleton is ranked by its own tree, so the same progress value maps to a rank in the
        // skeleton's own depth range.
        drawMasked(skeleton, order, Mask.UNBUILT, order.rankAtProgress(assembly.fillProgress()), poseStack, buffers,
                RenderType.m_110458_(skeletonTexture),
                facing, scale, light, overlay);
    }

    /**
     * Which side of the material seam to draw: {@link #BUILT} the filled part,
     * {@link #UNBUILT} its unbuilt remainder, or {@link #ALL} the whole thing.
     */
    private enum Mask {BUILT, UNBUILT, ALL}

    /**
     * Draws the model clipped to one side: {@code mask} keeps only the built
     * (ranked {@code <= n}) or unbuilt (ranked {@code > n}) bones (see
     * {@link BoneMask}), rendered with the given texture at the bed's origin and
     * facing.
     */
    private static void drawMasked(TabulaModel model, BoneMask order, Mask mask, int revealDepth,
            PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, Direction facing, float scale,
            int light, int overlay) {
        // A tint of -1 is the value passed when no extra tint is applied.
        drawMasked(model, order, mask, revealDepth, poseStack, buffers, renderType, facing, scale, light, overlay, -1);
    }

    private static void drawMasked(TabulaModel model, BoneMask order, Mask mask, int revealDepth,
            PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, Direction facing, float scale,
            int light, int overlay, int tint) {
        // Each pass starts from the rest pose, since the cached model is shared across beds and
        // frames.
        model.resetToDefaultPose();
        try {
            switch (mask) {
                // The mask hides bones on the shared BoneMask; the finally block restores them
                // even if rendering throws, so a clipped state never leaks into the next pass.
                case BUILT -> order.keepAtMost(revealDepth);
                case UNBUILT -> order.keepAbove(revealDepth);
                case ALL -> order.restore();
            }
            VertexConsumer consumer = buffers.m_6299_(renderType);

            poseStack.m_85836_();
            // Centre on the block before rotating so the model turns about the bed's middle.
            poseStack.m_85837_(0.5, 0.0, 0.5);
            // Rotate by the negated facing yaw so the model lines up with the block's FACING.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
            // Mirror X and Y to turn the model upright before scaling.
            poseStack.m_85841_(-1f, -1f, 1f);
            poseStack.m_85841_(scale, scale, scale);
            // Translated after scaling, so GROUND_OFFSET is in model units and keeps the model on
            // the bed at any scale.
            poseStack.m_252880_(0f, GROUND_OFFSET, 0f);
            for (AdvancedModelBox root : CitadelModels.roots(model)) {
                CitadelModels.render(root, poseStack, consumer, light, OverlayTexture.f_118083_, tint);
            }
            poseStack.m_85849_();
        } finally {
            order.restore();
        }
    }

    private static ResourceLocation baseTexture(AssemblyState assembly) {
        return switch (assembly.stage()) {
            // The base is the material already laid down: iron in the iron stage, redstone in the
            // redstone stage, armour in every later stage.
            case IRON_FRAME -> IRON;
            case REDSTONE_FRAME -> mechaTexture("redstone", assembly.dragonType());
            default -> mechaTexture("armor", assembly.dragonType());
        };
    }

    /**
     * The texture of the material being applied in the current stage, drawn
     * over the built part of the model, or {@code null} when no material is
     * being applied.
     */
    @Nullable
    private static ResourceLocation incomingTexture(AssemblyState assembly) {
        return switch (assembly.stage()) {
            case IRON_FRAME -> mechaTexture("redstone", assembly.dragonType());
            case REDSTONE_FRAME -> mechaTexture("armor", assembly.dragonType());
            // In the skeleton stage the bone is the base and iron is what appears over it as the
            // fill progresses.
            case SKELETON -> IRON; // the iron reveal over the bone
            // No material is incoming after the redstone stage, so only the base layer is drawn.
            default -> null;
        };
    }

    private static ResourceLocation mechaTexture(String variant, String dragonType) {
        // Looks up the precomputed id first; types outside fire, ice and lightning still get an id
        // built from the same path pattern.
        ResourceLocation texture = TYPED_TEXTURES.get(variant + "_" + dragonType);
        return texture != null ? texture : IxvaRa.id("textures/entity/mecha_" + variant + "_" + dragonType + ".png");
    }

    private static Map<String, ResourceLocation> typedTextures() {
        Map<String, ResourceLocation> textures = new HashMap<>();
        for (String type : new String[]{"fire", "ice", "lightning"}) {
            for (String variant : new String[]{"redstone", "armor", "circuit", "visor", "membrane"}) {
                String key = variant + "_" + type;
                textures.put(key, IxvaRa.id("textures/entity/mecha_" + key + ".png"));
            }
        }
        // Immutable copy, so the shared static table cannot be changed after class init.
        return Map.copyOf(textures);
    }

    /**
     * The IaF skeleton texture matching the dragon type and tier, or
     * {@code null} when the type has no skeleton model.
     */
    @Nullable
    private static ResourceLocation skeletonTexture(AssemblyState assembly) {
        String type = assembly.dragonType();
        if (skeletonModelId(type) == null)
            return null;
        // The skeleton texture varies with the tier, while the model depends only on the type.
        return new ResourceLocation("iceandfire", "textures/models/" + type + "dragon/" + type + "_skeleton_" + assembly.tier() + ".png");
    }

    /**
     * IaF's ground-pose model for the dragon type, or {@code null} when the
     * type is unknown.
     */
    @Nullable
    private static ResourceLocation skeletonModelId(String dragonType) {
        if ("fire".equals(dragonType))
            return new ResourceLocation("iceandfire", "firedragon/firedragon_ground");
        if ("ice".equals(dragonType))
            return new ResourceLocation("iceandfire", "icedragon/icedragon_ground");
        if ("lightning".equals(dragonType))
            return new ResourceLocation("iceandfire", "lightningdragon/lightningdragon_ground");
        return null;
    }

    /** Loads a model once and caches it with its fill order; returns null, uncached, if loading fails. */
    @Nullable
    private TabulaModel model(ResourceLocation id) {
        TabulaModel cached = models.get(id);
        if (cached != null)
            return cached;
        TabulaModel model = CitadelModels.load(id);
        // A failed load is not cached, so it is tried again on the next frame.
        if (model == null)
            return null;
        models.put(id, model);
        // The fill order is cached with the model; drawing code relies on both being present
        // together.
        fillOrders.put(id, BoneMask.byTreeDepth(model));
        return model;
    }

    // The assembly model is larger than the block; keep it rendering when the
    // block itself is off screen or far away.
    @Override
    public boolean m_5932_(@NotNull MechaAssemblyBlockEntity be) {
        // Ignores off-screen culling of the block so the oversized model is not cut off when the
        // block itself leaves view.
        return true;
    }

    @Override
    public int m_142163_() {
        // Draws the bed from up to 256 blocks away.
        return 256;
    }
}
