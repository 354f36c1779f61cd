/*
 * Draws crack textures over a mecha whose special kind is ice while its ice-armour phase runs, its
 * shell has risen and the armour has reached a crack stage. Each frame it reads the phase, armour
 * HP and pool, then picks the stage. It builds one masked model per stage on first need from that
 * stage's body and panel masks, and rebuilds them when the mask generation changes. A static table
 * per entity, filled by flash and read while rendering, turns the tint white and swells the cracks
 * for a while; at stage 2 the tint's alpha also pulses.
 */
package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.weapon.CryoArmor;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialKind;
import net.ixvara.original.weapon.SpecialPhase;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the ice armour's crack textures over an ice mecha, flashing white on crack and break effects.
 */
public final class CryoCrackLayer<T extends EntityDragonBase>
        extends RenderLayer<T, AdvancedEntityModel<T>> {
    /**
     * Indexed by crack stage. Slot 0 is empty because stage 0 is never drawn.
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
    /** entityId -> absolute tick the white flash ends at. */
    private static final Map<Integer, Long> FLASH_UNTIL = new HashMap<>();
    /**
     * Cached models by stage; slot 0 stays null.
     */
    private final MaskedModel[] models = new MaskedModel[3];
    private int generation = -1;

    public CryoCrackLayer(RenderLayerParent<T, AdvancedEntityModel<T>> parent) {
        super(parent);
    }

    /** Crack stage to draw; 0 outside the ice-armour phase. */
    public static int stage(SpecialPhase phase, float armorHp,
            float pool) {
        if (phase != SpecialPhase.ICE_ARMOR) {
            return 0;
        }
        return CryoArmor.crackStage(armorHp, pool);

    }

    /**
     * Cracks show only while the ice shell has risen and the armour has reached a crack stage.
     */
    public static boolean visible(SpecialPhase phase,
            float phaseTicks, float armorHp, float pool) {
        return IceShell.rise(phase, phaseTicks) > 0.0F && stage(phase, armorHp, pool) > 0;
    }

    /**
     * White while flashing, otherwise a pale blue from stage 2 on and a deeper blue before it.
     */
    public static int color(boolean flash, int stage) {
        if (flash) {
            return FastColor.ARGB32.m_13660_(255, 255, 255, 255);
        }
        if (stage >= 2) {
            return FastColor.ARGB32.m_13660_(210, 170, 230, 255);
        }
        return FastColor.ARGB32.m_13660_(185, 96, 150, 210);
    }

    /** Makes the cracks of the given entity flash white until the given world tick. */
    public static void flash(int entityId, long untilTick) {
        FLASH_UNTIL.put(entityId, untilTick);
    }

    /**
     * An expired entry is removed on the first read at or after its end tick. Example: after
     * flash(7, 100), tick 99 reads true and tick 100 reads false and removes the entry.
     */
    private static boolean flashing(int entityId, long now) {
        Long until = FLASH_UNTIL.get(entityId);
        if (until == null) {
            return false;
        }
        if (now >= until) {
            FLASH_UNTIL.remove(entityId);
            return false;
        }
        return true;
    }

    @Override
    public void m_6494_(@NotNull PoseStack poses, @NotNull MultiBufferSource buffers,
            int light, @NotNull T entity, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(entity instanceof IIxvaRa mecha)
                || mecha.specialKind() != SpecialKind.ICE) {
            return;
        }
        SpecialPhase phase = MechaSpecials.phase(entity);
        float armorHp = MechaSpecials.armorHp(entity);
        float pool = CryoArmor.pool(entity.m_21233_());
        // Adding the partial tick makes the shell rise follow frame time rather than whole ticks.
        if (!visible(phase, MechaSpecials.phaseTicks(entity) + partialTick, armorHp, pool)) {
            return;
        }
        int stage = stage(phase, armorHp, pool);
        boolean lit = flashing(entity.m_19879_(),
                entity.m_9236_().m_46467_());
        // A new mask generation drops both cached stage models, so they are rebuilt from the
        // current masks.
        if (generation != TextureMasks.generation()) {
            models[1] = null;
            models[2] = null;
            generation = TextureMasks.generation();
        }
        if (models[stage] == null) {
            // The offset passed is the shell thickness plus the stage's crack lift.
            models[stage] = MaskedModel.of(
                    (TabulaModel) m_117386_(),
                    TextureMasks.get(BODY[stage]), TextureMasks.get(PANELS[stage]), 0.0F,
                    IceShell.thickness()
                            + IceShell.crackLift(stage));
        }
        MaskedModel model = models[stage];
        // At stage 2 or above, when not flashing, alpha is scaled between 0.82 and 1.0 on a sine
        // of the tick count. For example, base alpha 210 drops to 172 at the trough. The colour
        // channels keep their values.
        float pulse = lit ? 1.0F
                : stage >= 2 ? 0.82F + 0.18F * (0.5F + 0.5F * (float) Math.sin(entity.f_19797_ * 0.42F))
                        : 1.0F;
        int base = color(lit, stage);
        int color = FastColor.ARGB32.m_13660_(
                Math.round(FastColor.ARGB32.m_13655_(base) * pulse),
                FastColor.ARGB32.m_13665_(base), FastColor.ARGB32.m_13667_(base),
                FastColor.ARGB32.m_13669_(base));
        // The cracks swell slightly while flashing.
        float growth = lit ? 1.08F : 1.0F;
        // Two passes share one model. Body geometry goes to the body texture's buffer and panel
        // geometry to the panel's, each with the other buffer null, at the maximum packed light so
        // the cracks ignore world light.
        model.render(poses, buffers.m_6299_(RenderType.m_234338_(BODY[stage])), null,
                15728880, color, growth);
        model.render(poses, null, buffers.m_6299_(RenderType.m_234338_(PANELS[stage])),
                15728880, color, growth);
    }
}
