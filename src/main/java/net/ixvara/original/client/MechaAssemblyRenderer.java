package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.AdvancedModelBox;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.assembly.Activation;
import net.ixvara.original.assembly.AssemblyState;
import net.ixvara.original.block.MechaAssemblyBlock;
import net.ixvara.original.block.MechaAssemblyBlockEntity;
import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.compat.iaf.IafDragonSize;
import net.ixvara.original.data.AssemblyStage;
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
 * Draws the mecha being built on the assembly block, scaled to the dragon's
 * tier and age.
 *
 * <p>The frame <em>emerges</em>: what's already there is cut away and what
 * arrives is cut in, so every piece keeps its assembled position from the first
 * part to the last.
 */
public class MechaAssemblyRenderer implements BlockEntityRenderer<MechaAssemblyBlockEntity> {

  /**
   * Every model id loaded through model() also gets a fill order, so fillOrders.get(MECHA_MODEL)
   * is only read after model(MECHA_MODEL) returned non-null.
   */
  private static final ResourceLocation MECHA_MODEL = IxvaRa.id("mecha/mecha_base");
  /**
   * Drops the model so its rest pose stands on the block; applied after the scale, so it is in
   * model units and shrinks or grows with the dragon.
   */
  private static final float GROUND_OFFSET = -1.501F;
  /** Ticks the wing field takes to fade in. */
  private static final int FIELD_FADE_TICKS = 14;

  private static final ResourceLocation IRON =
      IxvaRa.id("textures/entity/mecha_iron.png");

  /** Loaded models, by id. */
  private final Map<ResourceLocation, TabulaModel> models = new HashMap<>();
  /** What rises first, per model, ordered by bone tree depth. */
  private final Map<ResourceLocation, BoneMask> fillOrders = new HashMap<>();
  /**
   * What wakes first, keyed to the <em>mecha's</em> bones. Built lazily from the
   * mecha model the first time it powers up.
   */
  private BoneMask activationOrder;

  /**
   * Nothing is read from the context; models load lazily on first render instead.
   */
  public MechaAssemblyRenderer(BlockEntityRendererProvider.Context context) {
  }

  @Override
  public void m_6922_(MechaAssemblyBlockEntity be, float partialTick, @NotNull PoseStack poseStack,
      @NotNull MultiBufferSource buffers, int light, int overlay) {
    AssemblyState assembly = be.state();
    // Nothing is drawn, not even the bare frame, until the assembly is seeded.
    if (!assembly.isSeeded()) {
      return; // poking an empty frame shouldn't conjure a dragon
    }

    TabulaModel mecha = model(MECHA_MODEL);
    if (mecha == null) {
      return;
    }

    Direction facing = be.m_58900_().m_61143_(MechaAssemblyBlock.FACING);
    float scale = IafDragonSize.modelScale(assembly.tier(), assembly.dragonAge());
    boolean firstStage = assembly.stage() == AssemblyStage.SKELETON;
    // Null past the armour stage, which makes mechaReveal -1 and skips the incoming draw entirely.
    ResourceLocation incoming = incomingTexture(assembly);
    // No reveal rank when nothing more is being added.
    int mechaReveal =
        incoming == null ? -1 : fillOrders.get(MECHA_MODEL).rankAtProgress(assembly.fillProgress());

    // At the skeleton stage the iron frame has nothing under it yet, so the dragon skeleton is
    // drawn in its place.
    if (firstStage) {
      drawSkeletonUnderlay(assembly, poseStack, buffers, facing, scale, light, overlay);
    } else {
      // The frame already sits there, masked out part by part as the rest of
      // the mecha grows in over it.
      drawMasked(mecha, fillOrders.get(MECHA_MODEL), Mask.UNBUILT, mechaReveal, poseStack, buffers,
          RenderType.m_110458_(baseTexture(assembly)), facing, scale, light, overlay);
    }
    // BUILT and UNBUILT split the bones at the same rank, so the two draws cover each bone exactly
    // once and never overlap.
    if (incoming != null && mechaReveal >= 0) {
      // And whatever's being added lands in exactly the pieces it replaces, so
      // upgrading never changes the silhouette.
      drawMasked(mecha, fillOrders.get(MECHA_MODEL), Mask.BUILT, mechaReveal, poseStack, buffers,
          RenderType.m_110458_(incoming), facing, scale, light, overlay);
    }
    // Drawn last so the glow layers sit over whatever textures the frame already shows.
    if (assembly.isPowered()) {
      drawWakeUp(assembly, mecha, poseStack, buffers, facing, scale, light, overlay);
    }
  }

  /**
   * What the activation looks like: the circuits lighting segment by segment,
   * then the visor and the wing field.
   */
  private void drawWakeUp(AssemblyState assembly, TabulaModel mecha, PoseStack poseStack,
      MultiBufferSource buffers, Direction facing, float scale, int light, int overlay) {
    // Cached across all blocks sharing this renderer; it stays tied to the first mecha model seen.
    if (activationOrder == null) {
      activationOrder = BoneMask.byActivationSegment(mecha);
    }
    int ticks = assembly.activationTicks();

    int litSegment = Activation.litSegment(ticks);
    // A negative segment means no circuit is lit yet at this tick.
    if (litSegment >= 0) {
      drawMasked(mecha, activationOrder, Mask.BUILT, litSegment, poseStack, buffers,
          RenderType.m_110488_(mechaTexture("circuit", assembly.dragonType())), facing,
          scale, light, overlay);
    }

    // The wing field is only tried once the visor is lit, and still waits for its own fade start.
    if (Activation.isVisorLit(ticks)) {
      drawMasked(mecha, activationOrder, Mask.ALL, 0, poseStack, buffers,
          RenderType.m_110488_(mechaTexture("visor", assembly.dragonType())), facing, scale,
          light, overlay);
      drawWingField(assembly, mecha, poseStack, buffers, facing, scale, light, overlay, ticks);
    }
  }

  /** On after the eyes, fading in and pulsing with {@link CircuitPulse}. */
  private void drawWingField(AssemblyState assembly, TabulaModel mecha, PoseStack poseStack,
      MultiBufferSource buffers, Direction facing, float scale, int light, int overlay, int ticks) {
    // Zero until tick 124, then ramps to full over FIELD_FADE_TICKS; for example tick 131 gives 7
    // / 14 = 0.5.
    float fade = Math.min(1f, (ticks - Activation.VISOR) / (float) FIELD_FADE_TICKS);
    if (fade <= 0f) {
      return;
    }
    drawMasked(mecha, activationOrder, Mask.ALL, 0, poseStack, buffers,
        RenderType.m_234338_(mechaTexture("membrane", assembly.dragonType())), facing,
        scale, light, overlay, CircuitPulse.shade(CircuitPulse.field(ticks), fade));
  }

  /**
   * The dragon underneath: the skeleton from the dragon mod, at the mecha's
   * scale, cut away as the frame fills in.
   */
  private void drawSkeletonUnderlay(AssemblyState assembly, PoseStack poseStack,
      MultiBufferSource buffers, Direction facing, float scale, int light, int overlay) {
    ResourceLocation skeletonModelId = skeletonModelId(assembly.dragonType());
    ResourceLocation skeletonTexture = skeletonTexture(assembly);
    // Types other than fire, ice and lightning get no skeleton, only whatever the frame shows.
    if (skeletonModelId == null || skeletonTexture == null) {
      return; // the frame on its own, when the mod has no bones to lend
    }
    TabulaModel skeleton = model(skeletonModelId);
    if (skeleton == null) {
      return;
    }
    // Non-null here because model() stores the fill order together with the model.
    BoneMask order = fillOrders.get(skeletonModelId);
    drawMasked(skeleton, order, Mask.UNBUILT, order.rankAtProgress(assembly.fillProgress()),
        poseStack, buffers, RenderType.m_110458_(skeletonTexture), facing, scale, light,
        overlay);
  }

  private enum Mask {
    /** Bones ranked at or below the reveal. */
    BUILT,
    /** Bones ranked above the reveal. */
    UNBUILT,
    /** Every bone. */
    ALL
  }

  /**
   * Draws only the part of a model on one side of the frontier, against one
   * texture.
   */
  private static void drawMasked(TabulaModel model, BoneMask order, Mask mask, int revealDepth,
      PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, Direction facing,
      float scale, int light, int overlay) {
    drawMasked(model, order, mask, revealDepth, poseStack, buffers, renderType, facing, scale,
        light, overlay, -1);
  }

  /** Same, with a tint colour applied to the rendered bones. */
  private static void drawMasked(TabulaModel model, BoneMask order, Mask mask, int revealDepth,
      PoseStack poseStack, MultiBufferSource buffers, RenderType renderType, Direction facing,
      float scale, int light, int overlay, int tint) {
    // An animator that ran first this frame may have left bones wherever it last posed.
    model.resetToDefaultPose();
    // The finally restores the shared mask even when a draw throws, so the next draw never starts
    // with bones hidden.
    try {
      switch (mask) {
        case BUILT -> order.keepAtMost(revealDepth);
        case UNBUILT -> order.keepAbove(revealDepth);
        case ALL -> order.restore();
      }
      VertexConsumer consumer = buffers.m_6299_(renderType);

      poseStack.m_85836_();
      poseStack.m_85837_(0.5D, 0.0D, 0.5D);
      // Negated yaw turns the model to match the block's facing direction.
      poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
      // Flips X and Y because the model's axes point the other way to world space.
      poseStack.m_85841_(-1f, -1f, 1f);
      poseStack.m_85841_(scale, scale, scale);
      poseStack.m_252880_(0.0F, GROUND_OFFSET, 0.0F);
      for (AdvancedModelBox root : CitadelModels.roots(model)) {
        // The tint replaces the incoming overlay argument; -1 draws the texture untinted.
        CitadelModels.render(root, poseStack, consumer, light, OverlayTexture.f_118083_, tint);
      }
      poseStack.m_85849_();
    } finally {
      // Always hand the model back clean: the mask is shared by every draw of
      // this model.
      order.restore();
    }
  }

  /**
   * The texture already on the frame: iron, then redstone, then the dragon
   * type's armour.
   */
  private static ResourceLocation baseTexture(AssemblyState assembly) {
    return switch (assembly.stage()) {
      case IRON_FRAME -> IRON;
      case REDSTONE_FRAME -> mechaTexture("redstone", assembly.dragonType());
      // Every stage past the redstone frame, including the skeleton stage, shows armour as its
      // base.
      default -> mechaTexture("armor", assembly.dragonType());
    };
  }

  /**
   * What's being added at this stage, or null once nothing more is.
   */
  @Nullable
  private static ResourceLocation incomingTexture(AssemblyState assembly) {
    return switch (assembly.stage()) {
      case IRON_FRAME -> mechaTexture("redstone", assembly.dragonType());
      case REDSTONE_FRAME -> mechaTexture("armor", assembly.dragonType());
      case SKELETON -> IRON;
      default -> null;
    };
  }

  /** Prebuilt locations for the known types, built on the fly for any other. */
  private static ResourceLocation mechaTexture(String variant, String dragonType) {
    // A lookup avoids building a new ResourceLocation every frame for the common types.
    ResourceLocation typed = TYPED_TEXTURES.get(variant + "_" + dragonType);
    return typed != null
        ? typed
        : IxvaRa.id("textures/entity/mecha_" + variant + "_" + dragonType + ".png");
  }

  /**
   * Declared after the methods that use it, but static fields are set when the class initialises,
   * before any render call.
   */
  private static final Map<String, ResourceLocation> TYPED_TEXTURES = typedTextures();

  private static Map<String, ResourceLocation> typedTextures() {
    Map<String, ResourceLocation> textures = new HashMap<>();
    for (String type : new String[] {"fire", "ice", "lightning"}) {
      for (String variant : new String[] {"redstone", "armor", "circuit", "visor", "membrane"}) {
        String key = variant + "_" + type;
        textures.put(key, IxvaRa.id("textures/entity/mecha_" + key + ".png"));
      }
    }
    // Frozen so the shared table cannot be changed after class load.
    return Map.copyOf(textures);
  }

  /**
   * The skeleton texture for the dragon's <em>type</em>, at its <em>tier</em>.
   */
  @Nullable
  private static ResourceLocation skeletonTexture(AssemblyState assembly) {
    // A type with no skeleton model has no skeleton texture either.
    String type = assembly.dragonType();
    // Keeps texture and model in step: only types with a skeleton model are given a texture.
    if (skeletonModelId(type) == null) {
      return null;
    }
    return new ResourceLocation("iceandfire",
        "textures/models/" + type + "dragon/" + type + "_skeleton_" + assembly.tier() + ".png");
  }

  @Nullable
  private static ResourceLocation skeletonModelId(String dragonType) {
    if ("fire".equals(dragonType)) {
      return new ResourceLocation("iceandfire", "firedragon/firedragon_ground");
    }
    if ("ice".equals(dragonType)) {
      return new ResourceLocation("iceandfire", "icedragon/icedragon_ground");
    }
    if ("lightning".equals(dragonType)) {
      return new ResourceLocation("iceandfire", "lightningdragon/lightningdragon_ground");
    }
    return null;
  }

  @Nullable
  private TabulaModel model(ResourceLocation id) {
    TabulaModel cached = models.get(id);
    if (cached != null) {
      return cached;
    }
    TabulaModel model = CitadelModels.load(id);
    // Failed loads are not cached, so a missing model is retried on every render.
    if (model == null) {
      return null;
    }
    models.put(id, model);
    fillOrders.put(id, BoneMask.byTreeDepth(model));
    return model;
  }

  @Override
  public boolean m_5932_(@NotNull MechaAssemblyBlockEntity be) {
    // Scaled models reach well past the block, so culling by the block's own bounds would clip
    // them.
    return true; // large frames stand well clear of their block
  }

  @Override
  public int m_142163_() {
    // Block distance at which the frame is still drawn, so large mechas stay visible from afar.
    return 256;
  }
}
