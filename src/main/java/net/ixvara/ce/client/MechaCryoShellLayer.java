package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.uranus.client.model.AdvancedEntityModel;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.weapon.CryoArmor;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialKind;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * The ice shell of an ice mecha-dragon: an inner and an outer shell built from
 * the dragon model via {@link MaskedModel}, shaped by the armor and membrane
 * textures' alpha masks. While the shell rises it is clipped at a ceiling
 * that climbs from the lowest to the highest bone; the outer shell's colour
 * follows the crack stage of the cryo armor.
 */
public final class MechaCryoShellLayer<T extends EntityDragonBase> extends RenderLayer<T, AdvancedEntityModel<T>> {
    private static final ResourceLocation SHELL =
            IxvaRa.id("textures/entity/mecha_cryo_shell.png");
    private static final ResourceLocation ARMOR =
            IxvaRa.id("textures/entity/mecha_armor_ice.png");
    private static final ResourceLocation PANELS =
            IxvaRa.id("textures/entity/mecha_membrane_ice.png");
    /**
     * Opaque tint of the inner shell.
     */
    private static final int INNER_COLOR = FastColor.ARGB32.m_13660_(255, 72, 128, 156);

    private MaskedModel inner;
    private MaskedModel outer;
    private int generation = -1;

    public MechaCryoShellLayer(RenderLayerParent<T, AdvancedEntityModel<T>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(@NotNull PoseStack poses, @NotNull MultiBufferSource buffers,
                        int light, @NotNull T entity, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.ICE)
            return;
        float rise = IceShell.rise(MechaSpecials.phase(entity),
                MechaSpecials.phaseTicks(entity) + partialTick);
        if (rise <= 0f)
            return;

        // The outer colour tracks the crack stage, derived from the phase and remaining armor HP
        // against the pool for this entity's max health.
        int outerColor = IceShell.outerColor(CryoCrackLayer.stage(MechaSpecials.phase(entity),
                MechaSpecials.armorHp(entity), CryoArmor.pool(entity.m_21233_())));
        // Rebuild the shells when the texture masks have been reloaded.
        if (inner == null || generation != TextureMasks.generation()) {
            AlphaMask armor = TextureMasks.get(ARMOR);
            AlphaMask panels = TextureMasks.get(PANELS);
            // Both shells share the same masks and differ only in thickness.
            inner = MaskedModel.of((TabulaModel) m_117386_(), armor, panels, IceShell.innerThickness());
            this.outer = MaskedModel.of((TabulaModel) m_117386_(), armor, panels, IceShell.thickness());
            generation = TextureMasks.generation();
        }

        // While rising, clip both shells at a height between their lowest and
        // highest points; fully risen, nothing is clipped.
        float ceiling = Float.POSITIVE_INFINITY;
        if (rise < 1f) {
            MaskedModel.HeightRange innerHeight = inner.heights(poses, IceShell.innerGrowth());
            MaskedModel.HeightRange outerHeight = this.outer.heights(poses, IceShell.growth());
            // Worked example: rise 0.25 with a lowest point of 0 and a highest of 8 gives a
            // ceiling of 2, so both shells are cut at one common height.
            ceiling = Mth.m_14179_(rise, Math.min(innerHeight.min(), outerHeight.min()),
                    Math.max(innerHeight.max(), outerHeight.max()));
        }
        VertexConsumer shell = buffers.m_6299_(RenderType.m_110473_(SHELL));
        // Passing null for one buffer selects which surface is drawn: shell surfaces here,
        // membrane panels below.
        inner.renderBelow(poses, shell, null, light, INNER_COLOR, IceShell.innerGrowth(), ceiling);
        this.outer.renderBelow(poses, shell, null, light, outerColor, IceShell.growth(), ceiling);
        VertexConsumer panels = buffers.m_6299_(RenderType.m_110473_(PANELS));
        // The membrane panels are drawn without growth.
        inner.renderBelow(poses, null, panels, light, INNER_COLOR, 1f, ceiling);
        this.outer.renderBelow(poses, null, panels, light, outerColor, 1f, ceiling);
    }
}
