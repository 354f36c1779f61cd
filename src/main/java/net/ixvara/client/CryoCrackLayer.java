package net.ixvara.client;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.IxvaRa;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.weapon.CryoArmor;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.SpecialKind;
import net.ixvara.weapon.SpecialPhase;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.NotNull;

/**
 * The cryo shell's cracks: a crack skin per damage stage, drawn over the ice shell,
 * with a white flash when a fresh crack lands.
 */
public final class CryoCrackLayer<T extends DragonBaseEntity> extends RenderLayer<T, TabulaModel<T>> {
    // Body crack skin per stage; stage 0 draws none.
    private static final ResourceLocation[] BODY = {
            null,
            IxvaRa.id("textures/entity/mecha_cryo_cracks_1.png"),
            IxvaRa.id("textures/entity/mecha_cryo_cracks_2.png")
    };
    // Panel crack skin per stage; stage 0 draws none.
    private static final ResourceLocation[] PANELS = {
            null,
            IxvaRa.id("textures/entity/mecha_cryo_panel_cracks_1.png"),
            IxvaRa.id("textures/entity/mecha_cryo_panel_cracks_2.png")
    };
    /**
     * Flash deadlines keyed by entity id, in game ticks. An entry is removed only when it is read
     * after its deadline, so ids never rendered again keep their entry.
     */
    private static final Map<Integer, Long> FLASH_UNTIL = new HashMap<>();

    /** One masked model per stage, rebuilt when the texture masks change generation. */
    private final MaskedModel[] models = new MaskedModel[3];
    /**
     * -1 never matches a mask generation, so the first render always clears the cache.
     */
    private int generation = -1;

    public CryoCrackLayer(RenderLayerParent<T, TabulaModel<T>> renderer) {
        super(renderer);
    }

    /**
     * The shell's crack stage from its health relative to the charge pool; 0 outside the armor phase.
     */
    public static int stage(SpecialPhase phase, float armorHp, float pool) {
        // Any other phase means no cracks, whatever the armor health.
        if (phase != SpecialPhase.ICE_ARMOR) return 0;
        return CryoArmor.crackStage(armorHp, pool);
    }

    /** Shown while the shell is up and has at least one crack stage. */
    public static boolean visible(SpecialPhase phase, float phaseTicks, float armorHp, float pool) {
        // Both conditions must hold: during the charge the shell can be rising while the stage is
        // 0, and stage 0 has no skin to draw.
        return IceShell.rise(phase, phaseTicks) > 0 && stage(phase, armorHp, pool) > 0;
    }

    /** Crack tint per stage; a fresh crack flashes white. */
    public static int color(boolean justCracked, int stage) {
        // Opaque white overrides the stage tint while flashing.
        if (justCracked) return FastColor.ARGB32.color(255, 255, 255, 255);
        if (stage >= 2) return FastColor.ARGB32.color(210, 170, 230, 255); // heavy: brighter, crisp
        return FastColor.ARGB32.color(185, 96, 150, 210); // light
    }

    /** Remembers a fresh crack hit so the crack skin flashes white until {@code untilTick}. */
    public static void flash(int entityId, long untilTick) {
        FLASH_UNTIL.put(entityId, untilTick);
    }

    /**
     * Reading past the deadline also drops the entry, so an expired flash costs one lookup.
     */
    private static boolean flashing(int entityId, long gameTime) {
        Long until = FLASH_UNTIL.get(entityId);
        if (until == null) return false;
        // The deadline is exclusive: at gameTime == until the flash is already over.
        if (gameTime >= until) {
            FLASH_UNTIL.remove(entityId);
            return false;
        }
        return true;
    }

    @Override
    public void render(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight, @NotNull T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // Only ice-kind mecha dragons have a cryo shell.
        if (!(entity instanceof IIxvaRa dragon) || dragon.specialKind() != SpecialKind.ICE) return;
        SpecialPhase phase = MechaSpecials.phase(entity);
        float hp = MechaSpecials.armorHp(entity);
        float pool = CryoArmor.pool(entity.getMaxHealth());
        // partialTick is added so the shell rise stays smooth between ticks.
        if (!visible(phase, MechaSpecials.phaseTicks(entity) + partialTick, hp, pool)) return;
        // visible() has passed, so stage is at least 1 and indexes a non-null texture in BODY and
        // PANELS.
        int stage = stage(phase, hp, pool);
        boolean justCracked = flashing(entity.getId(), entity.level().getGameTime());

        // Cached models hold clipped geometry from the old masks, so a mask generation change
        // makes them stale.
        if (this.generation != TextureMasks.generation()) {
            // The masks changed: rebuild the stale models.
            this.models[1] = null;
            // Slot 0 is never filled because stage 0 is never drawn.
            this.models[2] = null;
            this.generation = TextureMasks.generation();
        }
        // Each stage's skin sits a little further out past the ice shell.
        if (this.models[stage] == null) this.models[stage] = MaskedModel.of(
                this.getParentModel(), TextureMasks.get(BODY[stage]), TextureMasks.get(PANELS[stage]),
                0f, IceShell.thickness() + IceShell.crackLift(stage));

        // For a heavy crack alpha pulses between 0.82 and 1.0, e.g. sin = 0 gives 0.82 + 0.18 *
        // 0.5 = 0.91. The flash and the light stage use a constant 1.
        MaskedModel masked = this.models[stage];
        float alpha = justCracked ? 1f
                : (stage >= 2 ? 0.82f + 0.18f * (0.5f + 0.5f * (float) Math.sin(entity.tickCount * 0.42f)) : 1f);
        int base = color(justCracked, stage);
        // Only the alpha channel is scaled; RGB comes from the stage tint unchanged.
        int color = FastColor.ARGB32.color(Math.round(FastColor.ARGB32.alpha(base) * alpha),
                FastColor.ARGB32.red(base), FastColor.ARGB32.green(base), FastColor.ARGB32.blue(base));
        // The skins bulge a little outward during the flash.
        float scale = justCracked ? 1.08f : 1f;
        // Drawn full-bright so the cracks glow over the ice.
        masked.render(poseStack, buffer.getBuffer(RenderType.entityTranslucentEmissive(BODY[stage])), null, LightTexture.FULL_BRIGHT, color, scale);
        // Each pass supplies only one sink, so the body and panel faces go to their own textures
        // and the other set is skipped.
        masked.render(poseStack, null, buffer.getBuffer(RenderType.entityTranslucentEmissive(PANELS[stage])), LightTexture.FULL_BRIGHT, color, scale);
    }
}
