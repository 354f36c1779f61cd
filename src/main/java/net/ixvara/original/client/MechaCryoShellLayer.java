package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.weapon.CryoArmor;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialKind;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * The ice building up over an ice mecha, coloured by how cracked its armour is.
 *
 * <p>Two shells, not one, both built from the dragon's own model masked by the
 * armour and panel textures: a thinner inner shell and a thicker outer one.
 */
public final class MechaCryoShellLayer<T extends EntityDragonBase> extends RenderLayer<T, AdvancedEntityModel<T>> {

  private static final ResourceLocation SHELL =
      IxvaRa.id("textures/entity/mecha_cryo_shell.png");

  private static final ResourceLocation ARMOR =
      IxvaRa.id("textures/entity/mecha_armor_ice.png");
  private static final ResourceLocation PANELS =
      IxvaRa.id("textures/entity/mecha_membrane_ice.png");

  /** Tint of the inner shell. */
  private static final int INNER_COLOR = FastColor.ARGB32.m_13660_(255, 72, 128, 156);

  private MaskedModel inner;
  private MaskedModel outer;
  /**
   * -1 never matches a real generation, so the first render always builds the shells.
   */
  private int generation = -1;

  public MechaCryoShellLayer(RenderLayerParent<T, AdvancedEntityModel<T>> parent) {
    super(parent);
  }

  @Override
  public void m_6494_(@NotNull PoseStack poses, @NotNull MultiBufferSource buffers, int light, @NotNull T entity,
      float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
      float headPitch) {
    if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.ICE) {
      return;
    }
    float freeze = IceShell.rise(MechaSpecials.phase(entity),
        MechaSpecials.phaseTicks(entity) + partialTick);
    if (freeze <= 0f) {
      return;
    }
    // Crack stage is worked out from armour HP against the pool set by the dragon's max health.
    int crack = CryoCrackLayer.stage(MechaSpecials.phase(entity), MechaSpecials.armorHp(entity),
        CryoArmor.pool(entity.m_21233_()));
    int shellColor = IceShell.outerColor(crack);

    // Rebuilt whenever the texture masks are reloaded.
    if (inner == null || generation != TextureMasks.generation()) {
      AlphaMask armor = TextureMasks.get(ARMOR);
      AlphaMask panels = TextureMasks.get(PANELS);
      inner = MaskedModel.of((TabulaModel) m_117386_(), armor, panels, IceShell.innerThickness());
      outer = MaskedModel.of((TabulaModel) m_117386_(), armor, panels, IceShell.thickness());
      generation = TextureMasks.generation();
    }

    // One front, swept up the whole body: without it the ice pokes out above the
    // head and the midsection while the feet are still clear.
    float ceiling = Float.POSITIVE_INFINITY;
    // At full freeze the ceiling stays infinite and nothing is clipped.
    if (freeze < 1f) {
      MaskedModel.HeightRange innerHeights = inner.heights(poses, IceShell.innerGrowth());
      MaskedModel.HeightRange outerHeights = outer.heights(poses, IceShell.growth());
      // freeze 0 puts the ceiling at the lowest point of either shell, and 1 at the highest.
      ceiling = Mth.m_14179_(freeze, Math.min(innerHeights.min(), outerHeights.min()),
          Math.max(innerHeights.max(), outerHeights.max()));
    }

    // The shell texture over the grown shells, then the panel texture at
    // unscaled growth.
    VertexConsumer shell = buffers.m_6299_(RenderType.m_110473_(SHELL));
    // Passing null for one consumer skips that texture for this pass.
    inner.renderBelow(poses, shell, null, light, INNER_COLOR, IceShell.innerGrowth(), ceiling);
    outer.renderBelow(poses, shell, null, light, shellColor, IceShell.growth(), ceiling);

    VertexConsumer panels = buffers.m_6299_(RenderType.m_110473_(PANELS));
    // Growth 1 draws the panels at the model's own size, inside the grown shells.
    inner.renderBelow(poses, null, panels, light, INNER_COLOR, 1f, ceiling);
    outer.renderBelow(poses, null, panels, light, shellColor, 1f, ceiling);
  }
}
