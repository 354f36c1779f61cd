package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.render.entity.layer.LayerDragonArmor;
import com.github.alexthe666.iceandfire.client.render.entity.layer.LayerDragonRider;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.entity.MechaCorpse;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialKind;
import net.ixvara.original.weapon.SpecialPhase;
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
 * Renders each mechanical dragon class through the Ice and Fire dragon model, with this mod's
 * own armour and frame textures and its circuitry, cryo shell and crack layers on top.
 */
public class IxvaRaRenderer<T extends EntityDragonBase> extends MobRenderer<T, AdvancedEntityModel<T>> {

	/**
	 * The shadow radius is reset each frame from the entity's width, so the tiny radius passed to
	 * the constructor only matters before the first scale call.
	 */
	private static final float SHADOW_TO_WIDTH = 0.8F;

	private final ResourceLocation armour;
	private final ResourceLocation frame;

	public IxvaRaRenderer(EntityRendererProvider.Context context, TabulaModel model, String dragonType) {
		// The Tabula model is cast to the raw AdvancedEntityModel because the superclass expects
		// that model type.
		super(context, (AdvancedEntityModel) model, 0.0025F);
		this.armour = IxvaRa.id("textures/entity/mecha_armor_" + dragonType + ".png");
		this.frame = IxvaRa.id("textures/entity/mecha_iron.png");

		// Layers are drawn in the order they are added, so the rider and armour come first and the
		// glow passes sit on top of them.
		m_115326_((RenderLayer) new LayerDragonRider(this, false));
		// Fire maps to 0 and ice to 1; any other dragon type, lightning included, falls through to
		// 2.
		m_115326_((RenderLayer) new LayerDragonArmor(this,
				"fire".equals(dragonType) ? 0 : "ice".equals(dragonType) ? 1 : 2));

		// Each layer gets the dragon type so its textures match this renderer's armour.
		m_115326_(new PoweredCircuitry<>(this, dragonType));
		// Drawn after the circuitry so the cryo shell sits over the chassis.
		m_115326_(new MechaCryoShellLayer<>(this));
		// The cracks render over the shell, so they follow it.
		m_115326_(new CryoCrackLayer<>(this));
	}

	@Override
	public TabulaModel m_7200_() {
		return (TabulaModel) super.m_7200_();
	}

	@Override
	protected void m_7546_(T entity, @NotNull PoseStack poseStack, float partialTick) {
		// A render size of 3 gives a scale of 1, and a render size of 6 doubles the model.
		float scale = entity.getRenderSize() / 3.0F;
		// Shadow radius is 0.8 of the hitbox width, so a dragon 4 wide casts a shadow of radius
		// 3.2.
		f_114477_ = entity.m_20205_() * SHADOW_TO_WIDTH;

		// Pitch is interpolated between the last and current tick so the tilt stays smooth between
		// ticks.
		float pitch = entity.prevDragonPitch + (entity.getDragonPitch() - entity.prevDragonPitch) * partialTick;
		// The pitch is applied before the scale, so the model tilts about the entity origin at
		// full size.
		poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
		poseStack.m_85841_(scale, scale, scale);
	}

	@Override
	public @NotNull ResourceLocation m_5478_(@NotNull T entity) {
		// A stripped corpse shows the bare frame texture in place of its armour.
		return MechaCorpse.isStripped(entity) ? frame : armour;
	}

	/**
	 * Renders the powered parts of the dragon as extra passes over the base model: the circuitry
	 * with a beat travelling along the spine, the charge pulse, the visor, the membrane shimmer
	 * and, while a lightning dragon overcharges, an energy swirl.
	 *
	 * Everything is keyed to the entity's age rather than frame rate, and the whole effect fades
	 * out with the dragon's death progress.
	 */
	private static class PoweredCircuitry<T extends EntityDragonBase> extends RenderLayer<T, AdvancedEntityModel<T>> {

		/** How bright the secondary overcharge pulse is relative to the main one. */
		private static final float TRAILING_CREST_DIM = 0.7F;

		/** The circuitry glow texture. */
		private final ResourceLocation circuits;
		/** The visor glow texture. */
		private final ResourceLocation visor;
		/** The membrane shimmer texture. */
		private final ResourceLocation membrane;

		/** Built from the model the first time the charge pulse is drawn. */
		private ChargeWave wave;

		/** The vanilla creeper armour texture, used for the overcharge swirl. */
		private static final ResourceLocation ENERGY_SWIRL =
				new ResourceLocation("textures/entity/creeper/creeper_armor.png");

		/** How far the swirl rides above the chassis. */
		private static final float SWIRL_GAP = 0.18F;

		/**
		 * This is the same armour texture as the base pass, used here only as a mask for the swirl
		 * model.
		 */
		private final ResourceLocation armorMask;
		private MaskedModel swirlModel;
		/**
		 * Starts at -1 so the first swirl always builds a model, whatever the mask generation is.
		 */
		private int swirlGeneration = -1;

		PoweredCircuitry(MobRenderer<T, AdvancedEntityModel<T>> parent, String dragonType) {
			super(parent);
			this.armorMask = IxvaRa.id("textures/entity/mecha_armor_" + dragonType + ".png");
			this.circuits = IxvaRa.id("textures/entity/mecha_circuit_" + dragonType + ".png");
			this.visor = IxvaRa.id("textures/entity/mecha_visor_" + dragonType + ".png");
			this.membrane = IxvaRa.id("textures/entity/mecha_membrane_" + dragonType + ".png");
		}

		@Override
		public void m_6494_(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffers, int light,
				@NotNull T entity, float limbSwing, float limbSwingAmount, float partialTick,
				float ageInTicks, float netHeadYaw, float headPitch) {

			// Power comes from the interpolated death progress; when it drops to zero every pass
			// is skipped.
			float power = CircuitPulse.power(Mth.m_14179_(partialTick, entity.prevModelDeadProgress,
					entity.modelDeadProgress));
			if (power <= 0.0F) {
				return;
			}

			// This layer uses the parent's model, so it draws with the pose that model already has
			// this frame.
			TabulaModel model = (TabulaModel) m_117386_();
			// Offset by the entity id so neighbouring dragons do not pulse in sync.
			float clock = ageInTicks + entity.m_19879_() * 7.0F;
			// Surge is 0 outside a lightning overcharge, and it blends the circuitry from its
			// resting beat toward the overcharge beat.
			float surge = overcharge(entity, partialTick);

			// The circuitry, with one bright beat racing the spine; while overcharging it blends
			// into the overcharge pulse.
			CitadelModels.render(model, poseStack, buffers.m_6299_(RenderType.m_110488_(circuits)),
					light, OverlayTexture.f_118083_,
					CircuitPulse.shade(Mth.m_14179_(surge, CircuitPulse.spine(clock),
							OverchargePulse.spine(clock)) * power));

			// The charge pulse only at full power.
			if (power >= 1.0F) {
				// The wave is built lazily from the model inside this call, and it is never built
				// while power stays below 1.
				renderCharge(model, poseStack, buffers, light, clock, surge);
			}

			// The visor, then the membrane sheen.
			renderVisor(model, poseStack, buffers, light, clock, power, surge);
			// The membrane uses a different render type from the circuitry and visor passes.
			CitadelModels.render(model, poseStack, buffers.m_6299_(RenderType.m_234338_(membrane)),
					light, OverlayTexture.f_118083_, CircuitPulse.shade(CircuitPulse.field(clock), power));

			if (surge > 0.0F) {
				// The swirl strength is the surge scaled by power, so it fades as the dragon dies.
				renderSwirl(model, poseStack, buffers, light, clock, surge * power);
			}
		}

		/** 0 unless this dragon's special is lightning and it is in an overcharge phase. */
		private static float overcharge(EntityDragonBase entity, float partialTick) {
			// Only dragons with the lightning special can overcharge; every other dragon returns 0
			// here.
			if (entity instanceof IIxvaRa mecha && mecha.specialKind() == SpecialKind.LIGHTNING) {
				SpecialPhase phase = MechaSpecials.phase(entity);
				if (!phase.isOvercharge()) {
					return 0.0F;
				}
				// The partial tick is added to the phase ticks so the envelope changes smoothly
				// within a tick.
				return OverchargePulse.envelope(phase, MechaSpecials.phaseTicks(entity) + partialTick);
			}
			return 0.0F;
		}

		/**
		 * The charge pulse along the circuitry. While overcharging, a main and a dimmer secondary
		 * pulse scaled by the surge are drawn instead.
		 */
		private void renderCharge(TabulaModel model, PoseStack poseStack, MultiBufferSource buffers,
				int light, float clock, float surge) {
			// Once built, the wave is kept, so a later change to the model will not rebuild it.
			if (wave == null) {
				wave = ChargeWave.of(model);
			}

			if (surge > 0.0F) {
				// Example: at full surge the main pulse is lifted 1.35 times and the secondary
				// pulse 0.945 times.
				float lift = 1.35F * surge;
				sweep(model, poseStack, buffers, light, OverchargePulse.chargePosition(clock), lift);
				sweep(model, poseStack, buffers, light, OverchargePulse.secondary(clock),
						lift * TRAILING_CREST_DIM);
				// Returning here keeps the resting pulse from being drawn on top of the overcharge
				// pulses.
				return;
			}

			// The resting charge pulse, added on top of the spine's steady glow.
			float resting = CircuitPulse.spine(clock);
			wave.sweep(CircuitPulse.chargePosition(clock), brightness -> CitadelModels.render(model, poseStack,
					buffers.m_6299_(RenderType.m_110488_(circuits)), light, OverlayTexture.f_118083_,
					CircuitPulse.shade(resting + brightness)));
		}

		/** Draws the visor glow. */
		private void renderVisor(TabulaModel model, PoseStack poseStack, MultiBufferSource buffers,
				int light, float clock, float power, float surge) {
			VisorFlare.render(model, poseStack, buffers.m_6299_(RenderType.m_110488_(visor)),
					light, clock, power, surge);
		}

		/**
		 * The overcharge swirl, drawn on a model masked by the armour and membrane textures and
		 * rebuilt whenever the texture masks change.
		 */
		private void renderSwirl(TabulaModel model, PoseStack poseStack, MultiBufferSource buffers,
				int light, float clock, float strength) {
			// When the mask generation changes, the swirl model is rebuilt so it matches the
			// current textures.
			if (swirlModel == null || swirlGeneration != TextureMasks.generation()) {
				swirlModel = MaskedModel.of(model, TextureMasks.get(armorMask), TextureMasks.get(membrane),
						0.0F, SWIRL_GAP);
				swirlGeneration = TextureMasks.generation();
			}
			// The swirl's texture offsets come from the clock, which scrolls the creeper armour
			// pattern over the chassis.
			VertexConsumer swirl = buffers.m_6299_(RenderType.m_110436_(
					ENERGY_SWIRL, OverchargePulse.swirlU(clock), OverchargePulse.swirlV(clock)));
			// The same buffer is passed twice.
			swirlModel.render(poseStack, swirl, swirl, light, OverchargePulse.swirlShade(strength), 1.0F);
		}

		private void sweep(TabulaModel model, PoseStack poseStack, MultiBufferSource buffers, int light,
				float centre, float lift) {
			wave.sweep(centre, brightness -> CitadelModels.render(model, poseStack,
					buffers.m_6299_(RenderType.m_110488_(circuits)), light, OverlayTexture.f_118083_,
					CircuitPulse.shade(brightness * lift)));
		}
	}
}
