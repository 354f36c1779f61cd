package net.ixvara.client;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.IxvaRa;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.weapon.CryoArmor;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.SpecialKind;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/** The ice mecha's Cryo shell: an inner and an outer plating, masked from the
 *  armour and membrane textures, rising from the bottom while the shell grows
 *  in. The outer plating's colour follows the crack stage.
 *
 *  Two passes per plating: the shell texture, then the membrane panels, both
 *  translucent and clipped at the same height. The masked models are rebuilt
 *  whenever the texture masks change. */
public final class MechaCryoShellLayer<T extends DragonBaseEntity> extends RenderLayer<T, TabulaModel<T>> {
    private static final ResourceLocation SHELL = IxvaRa.id("textures/entity/mecha_cryo_shell.png");
    private static final ResourceLocation ARMOR = IxvaRa.id("textures/entity/mecha_armor_ice.png");
    private static final ResourceLocation PANELS = IxvaRa.id("textures/entity/mecha_membrane_ice.png");
    /**
     * Fixed opaque tint for the inner plating; only the outer colour follows the crack stage.
     */
    private static final int INNER_COLOR = FastColor.ARGB32.color(0xFF, 72, 128, 156);

    private MaskedModel inner;
    private MaskedModel outer;
    /**
     * -1 never equals a real generation, so the first render always builds the models.
     */
    private int generation = -1;

    public MechaCryoShellLayer(RenderLayerParent<T, TabulaModel<T>> parent) {
        super(parent);
    }

    @Override
    public void render(@NotNull PoseStack poses, @NotNull MultiBufferSource buffers, int light, @NotNull T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.ICE)
            return;
        float rise = IceShell.rise(MechaSpecials.phase(entity), MechaSpecials.phaseTicks(entity) + partialTick);
        if (rise <= 0f)
            return;
        // Crack stage comes from the remaining armour hp measured against the pool derived from
        // max health.
        int crack = CryoCrackLayer.stage(MechaSpecials.phase(entity), MechaSpecials.armorHp(entity), CryoArmor.pool(entity.getMaxHealth()));
        int outerColor = IceShell.outerColor(crack);

        // Rebuilds both platings when the texture masks have been reloaded, since the models are
        // cut from those masks.
        if (this.inner == null || this.generation != TextureMasks.generation()) {
            AlphaMask armor = TextureMasks.get(ARMOR);
            AlphaMask panels = TextureMasks.get(PANELS);
            this.inner = MaskedModel.of(this.getParentModel(), armor, panels, IceShell.innerThickness());
            this.outer = MaskedModel.of(this.getParentModel(), armor, panels, IceShell.thickness());
            this.generation = TextureMasks.generation();
        }

        // One clip height per frame, spanning both platings, so both models
        // and both passes rise as one.
        float top = Float.POSITIVE_INFINITY;
        // At full rise the clip stays at infinity, so nothing is cut and the height scan is
        // skipped.
        if (rise < 1f) {
            MaskedModel.HeightRange innerExtent = this.inner.heights(poses, IceShell.innerGrowth());
            MaskedModel.HeightRange outerExtent = this.outer.heights(poses, IceShell.growth());
            // rise 0.5 puts the cut halfway between the lowest bottom and the highest top of the
            // two platings.
            top = Mth.lerp(rise, Math.min(innerExtent.min(), outerExtent.min()), Math.max(innerExtent.max(), outerExtent.max()));
        }

        VertexConsumer shell = buffers.getBuffer(RenderType.entityTranslucent(SHELL));
        // Null consumer slots choose which pass is drawn: shell texture here, membrane panels
        // below.
        this.inner.renderBelow(poses, shell, null, light, INNER_COLOR, IceShell.innerGrowth(), top);
        this.outer.renderBelow(poses, shell, null, light, outerColor, IceShell.growth(), top);

        VertexConsumer panels = buffers.getBuffer(RenderType.entityTranslucent(PANELS));
        // Panels draw at growth 1 but share the same clip height as the shell.
        this.inner.renderBelow(poses, null, panels, light, INNER_COLOR, 1f, top);
        this.outer.renderBelow(poses, null, panels, light, outerColor, 1f, top);
    }
}
