/*
 * Draws the crack overlay on the ice armor of ICE-kind mecha dragons. Each frame the render method
 * checks the phase and the armor state and picks a crack stage. It then builds or reuses a
 * MaskedModel for that stage and draws it in two full-bright passes, first the body and then the
 * panels. Flash deadlines live in a static map keyed by entity id: flash() fills it, flashing()
 * reads it and drops expired entries. The per-stage model cache is thrown away whenever the
 * TextureMasks generation changes.
 */
package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.uranus.client.model.AdvancedEntityModel;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.weapon.CryoArmor;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialKind;
import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the crack stages on the ice armor: a body mask and a panel mask,
 * both built by clipping the dragon's own cube quads to the crack
 * texture alpha and lifted just above the shell surface. Models are
 * cached per stage and rebuilt when the texture masks change. Flashes
 * draw white and slightly enlarged; the heavy stage pulses its alpha.
 */
public final class CryoCrackLayer<T extends EntityDragonBase> extends RenderLayer<T, AdvancedEntityModel<T>> {
    /**
     * Indexed by crack stage; slot 0 is null because stage 0 never reaches the render calls, since
     * visible() requires a stage above 0.
     */
    private static final ResourceLocation[] BODY = {
            null,
            IxvaRa.id("textures/entity/mecha_cryo_cracks_1.png"),
            IxvaRa.id("textures/entity/mecha_cryo_cracks_2.png")
    };
    private static final ResourceLocation[] PANELS = {
            null,
            IxvaRa.id("textures/entity/mecha_cryo_panel_cracks_1.png"),
            IxvaRa.id("textures/entity/mecha_cryo_panel_cracks_2.png")
    };

    /**
     * Maps entity id to the world tick at which its flash ends; it is static, so every layer
     * instance sees the same flashes.
     */
    private static final Map<Integer, Long> FLASH_UNTIL = new HashMap<>();

    /**
     * One cached model per crack stage; slot 0 is never filled because render returns before stage
     * 0 is used.
     */
    private final MaskedModel[] models = new MaskedModel[3];
    /**
     * Mask generation the cached models were built against; compared on each render to decide
     * whether to rebuild.
     */
    private int generation = -1;

    public CryoCrackLayer(RenderLayerParent<T, AdvancedEntityModel<T>> parent) {
        super(parent);
    }

    /**
     * Non-zero only during ICE_ARMOR; the stage thresholds come from CryoArmor.
     */
    public static int stage(SpecialPhase phase, float armorHp, float pool) {
        return phase == SpecialPhase.ICE_ARMOR ? CryoArmor.crackStage(armorHp, pool) : 0;
    }

    /**
     * rise() is also positive during ICE_CHARGE, but stage() is 0 there, so in practice only an
     * ICE_ARMOR phase with cracks is visible.
     */
    public static boolean visible(SpecialPhase phase, float phaseTicks, float armorHp, float pool) {
        return IceShell.rise(phase, phaseTicks) > 0.0F && stage(phase, armorHp, pool) > 0;
    }

    /**
     * Flash is opaque white; stage 2 and above uses alpha 210, stage 1 uses alpha 185 with a
     * darker tint.
     */
    public static int color(boolean flash, int stage) {
        if (flash)
            return FastColor.ARGB32.m_13660_(255, 255, 255, 255);
        return stage >= 2 ? FastColor.ARGB32.m_13660_(210, 170, 230, 255)
                : FastColor.ARGB32.m_13660_(185, 96, 150, 210);
    }

    /**
     * A later call replaces the earlier deadline, even when the new one is sooner.
     */
    public static void flash(int entityId, long untilTick) {
        FLASH_UNTIL.put(entityId, untilTick);
    }

    /**
     * A flash covers ticks before until; at or after until the entry is removed, so finished
     * flashes only get cleaned up when a render asks about them.
     */
    private static boolean flashing(int entityId, long now) {
        Long until = FLASH_UNTIL.get(entityId);
        if (until == null)
            return false;
        if (now >= until) {
            FLASH_UNTIL.remove(entityId);
            return false;
        }
        return true;
    }

    @Override
    public void m_6494_(@NotNull PoseStack poses, @NotNull MultiBufferSource buffers,
            int light, @NotNull T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Only mecha dragons whose special is ICE get cracks.
        if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.ICE)
            return;
        SpecialPhase phase = MechaSpecials.phase(entity);
        float armorHp = MechaSpecials.armorHp(entity);
        float pool = CryoArmor.pool(entity.m_21233_());
        // Adding partialTick to the phase ticks keeps the rise check in step with frame
        // interpolation.
        if (!visible(phase, MechaSpecials.phaseTicks(entity) + partialTick, armorHp, pool))
            return;
        int stage = stage(phase, armorHp, pool);
        boolean lit = flashing(entity.m_19879_(), entity.m_9236_().m_46467_());
        // When the masks have been regenerated, both stage models are cleared so they rebuild from
        // the new alpha data.
        if (this.generation != TextureMasks.generation()) {
            this.models[1] = null;
            this.models[2] = null;
            this.generation = TextureMasks.generation();
        }
        // Built lazily with thickness 0, so flat cubes keep their clipped planes. The surface
        // offset is shell thickness plus crack lift: stage 1 gives 1.0 + 0.030 = 1.030 and stage 2
        // gives 1.0 + 0.042 = 1.042, which puts deeper cracks further out.
        if (this.models[stage] == null)
            this.models[stage] = MaskedModel.of((TabulaModel) this.m_117386_(), TextureMasks.get(BODY[stage]),
                    TextureMasks.get(PANELS[stage]), 0F, IceShell.thickness() + IceShell.crackLift(stage));
        MaskedModel model = this.models[stage];
        // Stage 2 maps sin(tickCount * 0.42) into 0..1, so alpha scales between 0.82 and 1.0; a
        // base alpha of 210 swings between about 172 and 210. A flash or stage 1 stays at 1.0.
        float pulse = lit ? 1.0F
                : (stage >= 2 ? 0.82F + 0.18F * (0.5F + 0.5F * (float) Math.sin(entity.f_19797_ * 0.42F)) : 1.0F);
        int base = color(lit, stage);
        // Only the alpha channel is scaled; red, green and blue keep their base values.
        int color = FastColor.ARGB32.m_13660_(Math.round(FastColor.ARGB32.m_13655_(base) * pulse),
                FastColor.ARGB32.m_13665_(base), FastColor.ARGB32.m_13667_(base), FastColor.ARGB32.m_13669_(base));
        // A flash enlarges the solid faces by 8%; MaskedModel applies growth only to solids, not
        // to panels.
        float growth = lit ? 1.08F : 1.0F;
        // First pass: only the body consumer is given, so the panel faces are skipped. The second
        // pass does the reverse with the panel texture. 0xF000F0 draws at full brightness whatever
        // the incoming light value.
        model.render(poses, buffers.m_6299_(RenderType.m_234338_(BODY[stage])),
                null, 0xF000F0, color, growth);
        model.render(poses, null,
                buffers.m_6299_(RenderType.m_234338_(PANELS[stage])), 0xF000F0, color, growth);
    }
}
