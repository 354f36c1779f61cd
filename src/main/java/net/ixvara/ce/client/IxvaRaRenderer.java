/*
 * Draws a mecha dragon body with either its plated texture or, once stripped, a shared bare-frame
 * texture, then stacks extra passes on top: rider, dragon armour, glowing circuitry and two cryo
 * layers. Each frame the pose step tilts the body by a pitch interpolated between ticks, scales it
 * by a third of the render size, and sets the shadow from the hitbox width. The circuitry pass
 * draws nothing unless a power value taken from the dead progress is above zero. It builds its
 * charge wave and masked swirl model from the shared model on first use and caches them on the
 * layer.
 */
package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.iceandfire.render.entity.layer.LayerDragonArmor;
import com.iafenvoy.iceandfire.render.entity.layer.LayerDragonRider;
import com.iafenvoy.uranus.client.model.AdvancedEntityModel;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.entity.MechaCorpse;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialKind;
import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

public class IxvaRaRenderer<T extends EntityDragonBase> extends MobRenderer<T, AdvancedEntityModel<T>> {
    // shadow radius as a fraction of the hitbox width
    private static final float SHADOW_TO_WIDTH = 0.8f;
    private final ResourceLocation armour, frame;

    public IxvaRaRenderer(EntityRendererProvider.Context context, TabulaModel defaultArmor, String dragonType) {
        // The tiny shadow radius given here is replaced every frame in the pose step, which sets
        // the shadow field to hitbox width times SHADOW_TO_WIDTH.
        super(context, defaultArmor, 0.0025F);
        // The plating texture is chosen per dragon type; a type of "fire", for example, gives
        // textures/entity/mecha_armor_fire.png under the IxvaRa namespace.
        this.armour = IxvaRa.id("textures/entity/mecha_armor_" + dragonType + ".png");
        // The bare frame is one texture shared by every dragon type.
        this.frame = IxvaRa.id("textures/entity/mecha_iron.png");

        // The passes are added in this order: rider and armour first, then the glows, with the two
        // cryo layers last.
        this.m_115326_(new LayerDragonRider(this, false));
        this.m_115326_(new LayerDragonArmor(this));

        // The circuitry pass gets the same dragon type, so its glow textures line up with the
        // plating chosen above.
        this.m_115326_(new PoweredCircuitry<>(this, dragonType));

        this.m_115326_(new MechaCryoShellLayer<>(this));
        this.m_115326_(new CryoCrackLayer<>(this));
    }

    /**
     * Narrows the model back to the TabulaModel given to the constructor, so callers such as the
     * afterimage code can treat it as one.
     */
    public TabulaModel m_7200_() {
        return (TabulaModel) super.m_7200_();
    }

    protected void m_7546_(T entity, PoseStack pPoseStack, float pPartialTicks) {
        // For example, a render size of 6 gives a uniform scale of 2.
        float scale = entity.getRenderSize() / 3.0f;
        this.f_114477_ = entity.m_20205_() * SHADOW_TO_WIDTH;
        // Pitch is interpolated between the previous and current tick; with 10 and 20 at partial
        // tick 0.5 the body tilts 15 degrees.
        float pitch = entity.prevDragonPitch + (entity.getDragonPitch() - entity.prevDragonPitch) * pPartialTicks;
        // The rotation is pushed before the scale, so the tilt is applied about the unscaled
        // origin.
        pPoseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        pPoseStack.m_85841_(scale, scale, scale);
    }

    public @NotNull ResourceLocation m_5478_(@NotNull T entity) {
        // a stripped corpse shows the bare frame instead of the plating
        return MechaCorpse.isStripped(entity) ? this.frame : this.armour;
    }

    /**
     * Glowing passes over the powered body: the circuit veins with a travelling
     * charge, the visor, the membrane field and, while overcharged, an energy swirl.
     */
    private static class PoweredCircuitry<T extends EntityDragonBase> extends RenderLayer<T, AdvancedEntityModel<T>> {
        /**
         * All three glow textures are keyed by the dragon type, in the same way as the plating
         * texture.
         */
        private final ResourceLocation circuits;
        private final ResourceLocation visor;
        private final ResourceLocation membrane;
        // the travelling charge, built from the model on first use
        private ChargeWave wave;

        /**
         * While overcharged, the second, trailing sweep runs at this fraction of the first sweep's
         * gain.
         */
        private static final float TRAILING_CREST_DIM = 0.7f;

        // the overcharge swirl: the creeper energy texture drawn over the body
        private static final ResourceLocation ENERGY_SWIRL = new ResourceLocation("textures/entity/creeper/creeper_armor.png");
        // outward offset of the swirl shell
        private static final float SWIRL_GAP = 0.18f;
        /**
         * This is the same path as the renderer's plating texture, used here only as a mask when
         * building the swirl model.
         */
        private final ResourceLocation armorMask;
        private MaskedModel swirlModel;
        /**
         * Holds the TextureMasks generation that swirlModel was built from, so a change in the
         * masks forces a rebuild.
         */
        private int swirlGeneration = -1;

        PoweredCircuitry(MobRenderer<T, AdvancedEntityModel<T>> parent, String dragonType) {
            super(parent);
            this.armorMask = IxvaRa.id("textures/entity/mecha_armor_" + dragonType + ".png");
            this.circuits = IxvaRa.id("textures/entity/mecha_circuit_" + dragonType + ".png");
            this.visor = IxvaRa.id("textures/entity/mecha_visor_" + dragonType + ".png");
            this.membrane = IxvaRa.id("textures/entity/mecha_membrane_" + dragonType + ".png");
        }

        public void m_6494_(@NotNull PoseStack pPoseStack, @NotNull MultiBufferSource pBuffer, int pPackedLight, @NotNull T entity,
                            float limbSwing, float limbSwingAmount, float partialTicks,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Power comes from the dead progress interpolated for this frame; at zero or below the
            // layer returns before any glow pass is drawn.
            float power = CircuitPulse.power(Mth.m_14179_(partialTicks, entity.prevModelDeadProgress, entity.modelDeadProgress));
            if (power <= 0.0f) return;

            TabulaModel model = (TabulaModel) this.m_117386_();
            // Each entity's age is offset by seven times its id, so dragons do not pulse in step;
            // id 3 shifts the phase by 21 ticks.
            float age = ageInTicks + (float) entity.m_19879_() * 7.0f;

            // overcharge strength, zero outside the lightning special
            float zap = overcharge(entity, partialTicks);

            // the circuit veins, blended toward the overcharge pulse while surging
            CitadelModels.render(model, pPoseStack, pBuffer.m_6299_(RenderType.m_110488_(this.circuits)),
                    pPackedLight, OverlayTexture.f_118083_,
                    CircuitPulse.shade(Mth.m_14179_(zap, CircuitPulse.spine(age), OverchargePulse.spine(age)) * power));

            // the travelling charge only runs at full power
            if (power >= 1.0f) renderCharge(model, pPoseStack, pBuffer, pPackedLight, age, zap);

            // The visor is drawn after the charge and before the membrane, and it receives both
            // power and zap so it can react to the overcharge.
            renderVisor(model, pPoseStack, pBuffer, pPackedLight, age, power, zap);

            // the membrane field
            CitadelModels.render(model, pPoseStack, pBuffer.m_6299_(RenderType.m_234338_(this.membrane)),
                    pPackedLight, OverlayTexture.f_118083_, CircuitPulse.shade(CircuitPulse.field(age), power));

            // the energy swirl while overcharged
            if (zap > 0.0f) renderSwirl(model, pPoseStack, pBuffer, pPackedLight, age, zap * power);
        }

        /** Overcharge envelope for the lightning special; zero for every other dragon or phase. */
        private static float overcharge(EntityDragonBase entity, float partialTicks) {
            // Any dragon that is not a mecha, or whose special is not lightning, gets zero here,
            // so the swirl and the overcharge sweeps never run for it.
            if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.LIGHTNING) return 0.0f;
            SpecialPhase phase = MechaSpecials.phase(entity);
            if (!phase.isOvercharge()) return 0.0f;
            // The envelope is read at phase ticks plus partial ticks, so the overcharge strength
            // changes smoothly between ticks.
            return OverchargePulse.envelope(phase, MechaSpecials.phaseTicks(entity) + partialTicks);
        }

        private void renderCharge(TabulaModel model, PoseStack pose, MultiBufferSource buffer,
                                  int light, float age, float zap) {
            // The wave is built once from the first model seen and then reused on later frames.
            if (this.wave == null) this.wave = ChargeWave.of(model);
            if (zap > 0.0f) {
                // while overcharged, two sweeps follow the overcharge pulse
                float gain = 1.35f * zap;
                sweep(model, pose, buffer, light, OverchargePulse.chargePosition(age), gain);
                sweep(model, pose, buffer, light, OverchargePulse.secondary(age), gain * TRAILING_CREST_DIM);
                return;
            }

            // In normal running each boost rides on top of the spine brightness, so the charge
            // stays visible over the steady glow.
            float base = CircuitPulse.spine(age);
            // The wave hands a boost value to the callback, and each call draws one more circuits
            // pass shaded by base plus boost.
            this.wave.sweep(CircuitPulse.chargePosition(age), boost ->
                    CitadelModels.render(model, pose, buffer.m_6299_(RenderType.m_110488_(this.circuits)),
                            light, OverlayTexture.f_118083_, CircuitPulse.shade(base + boost)));
        }

        private void renderVisor(TabulaModel model, PoseStack pose, MultiBufferSource buffer,
                                 int light, float age, float power, float zap) {
            VisorFlare.render(model, pose, buffer.m_6299_(RenderType.m_110488_(this.visor)),
                    light, age, power, zap);
        }

        /**
         * Creeper-style energy swirl drawn over the body, masked by the armour
         * and membrane textures.
         */
        private void renderSwirl(TabulaModel model, PoseStack pose, MultiBufferSource buffer,
                                 int light, float age, float intensity) {
            // rebuilt whenever the texture masks change
            if (this.swirlModel == null || this.swirlGeneration != TextureMasks.generation()) {
                // The shell is built from the current model with the armour and membrane masks and
                // pushed out by SWIRL_GAP.
                this.swirlModel = MaskedModel.of(model,
                        TextureMasks.get(this.armorMask), TextureMasks.get(this.membrane),
                        0.0f, SWIRL_GAP);
                this.swirlGeneration = TextureMasks.generation();
            }

            // The texture offsets are taken from age, so the swirl scrolls over time.
            VertexConsumer sink = buffer.m_6299_(RenderType.m_110436_(ENERGY_SWIRL,
                    OverchargePulse.swirlU(age), OverchargePulse.swirlV(age)));
            // The same consumer is passed in both buffer slots, and intensity is turned into a
            // shade before drawing.
            this.swirlModel.render(pose, sink, sink, light,
                    OverchargePulse.swirlShade(intensity), 1.0f);
        }

        /**
         * Unlike the normal charge, this sweep shades each pass by boost times maxGain alone, with
         * no spine base added.
         */
        private void sweep(TabulaModel model, PoseStack pose, MultiBufferSource buffer, int light,
                           float centre, float maxGain) {
            this.wave.sweep(centre, boost ->
                    CitadelModels.render(model, pose, buffer.m_6299_(RenderType.m_110488_(this.circuits)),
                            light, OverlayTexture.f_118083_, CircuitPulse.shade(boost * maxGain)));
        }

    }
}
