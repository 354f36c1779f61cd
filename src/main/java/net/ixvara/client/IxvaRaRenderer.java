package net.ixvara.client;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.render.entity.feature.DragonArmorFeatureRenderer;
import com.iafenvoy.iceandfire.render.entity.feature.DragonRiderFeatureRenderer;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.ixvara.IxvaRa;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.entity.MechaCorpse;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.SpecialKind;
import net.ixvara.weapon.SpecialPhase;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * Renderer for the Mecha Dragons: armoured texture (or the bare iron frame once stripped), rider and armour layers,
 * the lit circuitry overlays and the cryo layers.
 */
public class IxvaRaRenderer<T extends DragonBaseEntity> extends MobRenderer<T, TabulaModel<T>> {
    /**
     * Shadow radius is 0.8 of the hitbox width, so a 4-block-wide dragon casts a 3.2-block shadow.
     */
    private static final float SHADOW_TO_WIDTH = 0.8F;

    private final ResourceLocation armour;
    private final ResourceLocation frame;

    public IxvaRaRenderer(EntityRendererProvider.Context context, TabulaModel<T> model, String dragonType) {
        // This tiny shadow radius is only a starting value; scale() replaces it with the
        // width-based radius every frame.
        super(context, model, 0.0025F);
        this.armour = IxvaRa.id("textures/entity/mecha_armor_" + dragonType + ".png");
        this.frame = IxvaRa.id("textures/entity/mecha_iron.png");
        this.addLayer((RenderLayer) new DragonRiderFeatureRenderer(this, false));
        this.addLayer((RenderLayer) new DragonArmorFeatureRenderer(this));
        this.addLayer(new PoweredCircuitry<>(this, dragonType));
        this.addLayer(new MechaCryoShellLayer<>(this));
        this.addLayer(new CryoCrackLayer<>(this));
    }

    @Override
    protected void scale(T entity, @NotNull PoseStack stack, float partialTicks) {
        // A render size of 6 gives a scale of 2; the model is drawn at a third of the dragon's
        // render size.
        float scale = entity.getRenderSize() / 3;
        this.shadowRadius = entity.getBbWidth() * SHADOW_TO_WIDTH;
        // The pitch is interpolated between the previous and current tick values so the body tilt
        // doesn't step once per tick.
        float lerpPitch = entity.prevDragonPitch + (entity.getDragonPitch() - entity.prevDragonPitch) * partialTicks;
        // The pitch rotation is applied before the scale, so the tilt pivots about the unscaled
        // origin.
        stack.mulPose(Axis.XP.rotationDegrees(lerpPitch));
        stack.scale(scale, scale, scale);
    }

    @Override
    @NotNull
    public ResourceLocation getTextureLocation(@NotNull T entity) {
        // Once the corpse is stripped, the bare iron frame replaces the per-type armour texture.
        return MechaCorpse.isStripped(entity) ? this.frame : this.armour;
    }

    /**
     * Lit overlays drawn over the mecha: the circuit network, a charge wave, the visor, the translucent membrane
     * and, while the lightning special overcharges, an energy swirl.
     */
    private static class PoweredCircuitry<T extends DragonBaseEntity> extends RenderLayer<T, TabulaModel<T>> {
        /** Brightness of the trailing crest relative to the leading one. */
        private static final float TRAILING_CREST_DIM = 0.7F;

        /** Vanilla's energy-swirl texture, scrolled for the overcharge swirl. */
        private static final ResourceLocation ENERGY_SWIRL = ResourceLocation.withDefaultNamespace("textures/entity/creeper/creeper_armor.png");
        /** Last argument passed to {@link MaskedModel#of} when building the swirl sub-model. */
        private static final float SWIRL_GAP = 0.18F;

        private final ResourceLocation circuits;
        private final ResourceLocation visor;
        private final ResourceLocation membrane;
        /** Built lazily from the model. */
        private ChargeWave wave;

        /** Armour texture used as a mask for the swirl sub-model. */
        private final ResourceLocation armorMask;
        /** The energy-swirl sub-model, built lazily from the armour and membrane masks. */
        private MaskedModel swirlModel;

        PoweredCircuitry(MobRenderer<T, TabulaModel<T>> parent, String dragonType) {
            super(parent);
            this.armorMask = IxvaRa.id("textures/entity/mecha_armor_" + dragonType + ".png");
            this.circuits = IxvaRa.id("textures/entity/mecha_circuit_" + dragonType + ".png");
            this.visor = IxvaRa.id("textures/entity/mecha_visor_" + dragonType + ".png");
            this.membrane = IxvaRa.id("textures/entity/mecha_membrane_" + dragonType + ".png");
        }

        @Override
        public void render(@NotNull PoseStack stack, @NotNull MultiBufferSource bufferSource, int packedLight, @NotNull T entity,
                           float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
            // overlay strength from the interpolated dead progress; nothing is drawn at zero
            float dead = Mth.lerp(partialTicks, entity.prevModelDeadProgress, entity.modelDeadProgress);
            // Power is derived from dead progress, so the overlays fade as the dragon dies and
            // stop once power reaches 0.
            float power = CircuitPulse.power(dead);
            if (power <= 0.0F) return;

            TabulaModel<T> model = this.getParentModel();
            // desynced per entity so a group doesn't pulse in lockstep
            float t = ageInTicks + entity.getId() * 7.0F;
            // lightning-special overcharge surge; 0 outside the overcharge phases
            float overcharge = overcharge(entity, partialTicks);

            // circuit network, blended towards the overcharge pulse while surging
            VertexConsumer circuitBuffer = bufferSource.getBuffer(RenderType.eyes(this.circuits));
            // Overcharge 0 gives the plain circuit pulse and 1 gives the full overcharge pulse;
            // the result is then scaled by power.
            model.renderToBuffer(stack, circuitBuffer, packedLight, OverlayTexture.NO_OVERLAY, CircuitPulse.shade(Mth.lerp(overcharge, CircuitPulse.spine(t), OverchargePulse.spine(t)) * power));
            // charge wave only at full power
            if (power >= 1.0F) {
                // The wave is drawn only at full power, so a dying or dimmed dragon never shows a
                // partial sweep.
                this.renderCharge(model, stack, bufferSource, packedLight, t, overcharge);
            }
            this.renderVisor(model, stack, bufferSource, packedLight, t, power, overcharge);
            // translucent emissive membrane
            model.renderToBuffer(stack, bufferSource.getBuffer(RenderType.entityTranslucentEmissive(this.membrane)), packedLight, OverlayTexture.NO_OVERLAY, CircuitPulse.shade(CircuitPulse.field(t), power));
            // energy swirl while overcharging
            if (overcharge > 0.0F) {
                // The swirl strength is the overcharge level times power, so the swirl fades along
                // with the other overlays.
                this.renderSwirl(model, stack, bufferSource, packedLight, t, overcharge * power);
            }
        }

        /** The overcharge brightness surge from {@link OverchargePulse} on the {@link MechaSpecials} clock; 0 for
         * non-lightning dragons and outside the overcharge phases. */
        private static float overcharge(DragonBaseEntity entity, float partialTicks) {
            // Only lightning-kind mechas overcharge; every other dragon, and any entity that is
            // not an IIxvaRa, gets 0.
            if (entity instanceof IIxvaRa mecha && mecha.specialKind() == SpecialKind.LIGHTNING) {
                SpecialPhase phase = MechaSpecials.phase(entity);
                if (!phase.isOvercharge()) {
                    return 0.0f;
                }
                // Partial ticks are added to the phase tick count so the envelope moves smoothly
                // between server ticks.
                return OverchargePulse.envelope(phase, MechaSpecials.phaseTicks(entity) + partialTicks);
            }
            return 0.0f;
        }

        /** The charge wave: two overcharge sweeps while surging, otherwise one resting sweep. */
        private void renderCharge(TabulaModel<T> model, PoseStack stack, MultiBufferSource bufferSource, int packedLight, float t, float overcharge) {
            // The wave is built once per layer instance from the first model it is given.
            if (this.wave == null) this.wave = ChargeWave.of(model);
            if (overcharge > 0.0F) {
                // At overcharge 1 the primary sweep gets a factor of 1.35 and the secondary one
                // 1.35 × 0.7 ≈ 0.95.
                float lift = 1.35F * overcharge;
                this.sweep(model, stack, bufferSource, packedLight, OverchargePulse.chargePosition(t), lift);
                this.sweep(model, stack, bufferSource, packedLight, OverchargePulse.secondary(t), lift * TRAILING_CREST_DIM);
                return;
            }
            // The spine value is read once here and reused for every sweep callback within this
            // frame.
            float spine = CircuitPulse.spine(t);
            this.wave.sweep(CircuitPulse.chargePosition(t),
                    brightness -> model.renderToBuffer(stack, bufferSource.getBuffer(RenderType.eyes(this.circuits)), packedLight, OverlayTexture.NO_OVERLAY,
                            CircuitPulse.shade(spine + brightness)));
        }

        /** The visor glow, drawn by {@link VisorFlare}. */
        private void renderVisor(TabulaModel<T> model, PoseStack stack, MultiBufferSource bufferSource, int packedLight, float t, float power, float overcharge) {
            VertexConsumer glow = bufferSource.getBuffer(RenderType.eyes(this.visor));
            VisorFlare.render(model, stack, glow, packedLight, t, power, overcharge);
        }

        /** The overcharge energy swirl over the masked sub-model, rebuilt when {@link TextureMasks#generation()}
         * changes. */
        private void renderSwirl(TabulaModel<T> model, PoseStack stack, MultiBufferSource bufferSource, int packedLight, float t, float strength) {
            // The swirl sub-model is rebuilt whenever the texture masks report a new generation,
            // for example after a resource reload. The starting generation of -1 forces a build on
            // first use.
            if (this.swirlModel == null || this.swirlGeneration != TextureMasks.generation()) {
                this.swirlModel = MaskedModel.of(model, TextureMasks.get(this.armorMask),
                        TextureMasks.get(this.membrane), 0.0F, SWIRL_GAP);
                this.swirlGeneration = TextureMasks.generation();
            }
            VertexConsumer swirl = bufferSource.getBuffer(RenderType.energySwirl(ENERGY_SWIRL, OverchargePulse.swirlU(t), OverchargePulse.swirlV(t)));
            this.swirlModel.render(stack, swirl, swirl, packedLight, OverchargePulse.swirlShade(strength), 1.0F);
        }

        /**
         * This holds the mask generation the swirl model was built from; -1 means it has not been
         * built yet.
         */
        private int swirlGeneration = -1;

        /** One wave sweep centred at {@code p}, its brightness scaled by {@code extra}. */
        private void sweep(TabulaModel<T> model, PoseStack stack, MultiBufferSource bufferSource, int packedLight, float p, float extra) {
            this.wave.sweep(p, brightness -> model.renderToBuffer(stack, bufferSource.getBuffer(RenderType.eyes(this.circuits)), packedLight, OverlayTexture.NO_OVERLAY, CircuitPulse.shade(brightness * extra)));
        }
    }
}
