/*
 * Draws the lightning dragon through the shared dragon renderer first, then adds afterimages,
 * charge sparks, the breath bolt to its lightning target and any chain arcs it belongs to. The
 * extras are skipped when there is no local player or level, or when the player is farther than
 * the larger of 256 blocks and the render distance option times 16. Afterimage state lives in two
 * maps keyed by entity id, so one renderer instance keeps a separate trail for every dragon it
 * draws. Every bolt goes through the same LightningRender, which is updated with the bolt and then
 * rendered in world space.
 */
package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.particle.LightningBoltData;
import com.github.alexthe666.iceandfire.client.particle.LightningRender;
import com.github.alexthe666.iceandfire.entity.EntityLightningDragon;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.weapon.LightningSparkPath;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialPhase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the mechanical lightning dragon with its extras: afterimages while its special runs,
 * charge sparks, the breath bolt to its lightning target and the chain arcs it is part of.
 */
public class MechaLightningDragonRenderer extends IxvaRaRenderer<EntityLightningDragon> {

	/**
	 * One bolt renderer reused for the breath bolt and every chain arc; each bolt is fed through
	 * update just before it is rendered.
	 */
	private final LightningRender lightning = new LightningRender();
	/**
	 * The entity tick counter of the last spark burst, so sparks spawn once per tick rather than
	 * once per frame; it is a single value shared by every dragon this renderer draws.
	 */
	private int lastSparkTick = Integer.MIN_VALUE;
	/**
	 * Recorded afterimage samples per entity id; an entry is replaced only by the pruned or
	 * extended list built each frame.
	 */
	private final Map<Integer, List<AfterimageTrail.Sample>> trails = new HashMap<>();
	/**
	 * The tick counter of the most recent capture per entity id, removed together with the trail
	 * entry when the trail ends.
	 */
	private final Map<Integer, Integer> trailTicks = new HashMap<>();

	public MechaLightningDragonRenderer(EntityRendererProvider.Context context, TabulaModel model,
			String dragonType) {
		super(context, model, dragonType);
	}

	/** Maps a bolt's energy onto a width factor of at least 0.5, so a weak bolt stays visible. */
	private static float boundedScale(float scale) {
		// For example, a buffed dragon with a chaos value of 0.62 gets 0.5 + 0.62 × 1.5 = 1.43.
		return 0.5F + scale * 1.5F;
	}

	/** Keep render culling conservative for long beams that extend beyond the dragon. */
	@Override
	public boolean m_5523_(@NotNull EntityLightningDragon entity, @NotNull Frustum camera,
			double camX, double camY, double camZ) {
		// The normal entity box is tried first; the beam box only matters when the body itself is
		// off screen.
		if (super.m_5523_(entity, camera, camX, camY, camZ)) {
			return true;
		}
		if (!entity.hasLightningTarget()) {
			return false;
		}
		Vec3 head = entity.getHeadPosition();
		// The box spans the head and the target as opposite corners, so it covers the beam
		// whichever way it points.
		return camera.m_113029_(new AABB(
				head.f_82479_,
				head.f_82480_,
				head.f_82481_,
				entity.getLightningTargetX(),
				entity.getLightningTargetY(),
				entity.getLightningTargetZ()));
	}

	@Override
	public void m_7392_(@NotNull EntityLightningDragon entity, float entityYaw, float partialTick,
			@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffers, int light) {
		// The base model and all its layers are drawn before any of the extras below.
		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, light);

		Minecraft client = Minecraft.m_91087_();
		if (client.f_91074_ == null || client.f_91073_ == null) {
			return;
		}
		// With a render distance of 12 this gives 192, so the 256 block floor applies; at 20 the
		// limit becomes 320.
		if (client.f_91074_.m_20270_(entity)
				> Math.max(256.0F, client.f_91066_.m_231984_().m_231551_() * 16.0F)) {
			return;
		}

		renderAfterimages(entity, partialTick, poseStack, buffers);
		// Adding the partial tick gives a fractional phase time, so the spark stage can change
		// between whole ticks.
		spawnChargeSparks(
				entity,
				MechaSpecials.phase(entity),
				MechaSpecials.phaseTicks(entity) + partialTick);

		if (entity.hasLightningTarget()) {
			Vec3 head = entity.getHeadPosition();
			Vec3 target = new Vec3(entity.getLightningTargetX(), entity.getLightningTargetY(),
					entity.getLightningTargetZ());
			SpecialPhase phase = MechaSpecials.phase(entity);
			// The buff phase draws the bolt thicker than the charge phase, and both thicker than
			// idle.
			float overcharge = phase == SpecialPhase.LIGHTNING_BUFF ? 1.55F
					: phase == SpecialPhase.LIGHTNING_CHARGE ? 1.20F
					: 1.0F;
			// At a scale of 1 in the buff phase this is 0.4 × 1.55 = 0.62, giving a size of 0.05 ×
			// 1.43 = 0.0715.
			float chaos = 0.4F * entity.m_6134_() * overcharge;
			int segments = 15;
			LightningBoltData bolt = new LightningBoltData(LightningBoltData.BoltRenderInfo.ELECTRICITY, head, target, segments)
					.size(0.05F * boundedScale(chaos))
					.lifespan(4)
					.spawn(LightningBoltData.SpawnFunction.NO_DELAY);
			renderWorldBolt(entity, bolt, partialTick, poseStack, buffers);
		}

		// Chain arcs this dragon is part of; arcs starting at the dragon are drawn thicker.
		for (LightningArcFx.Arc arc : LightningArcFx.forDragon(entity.m_19879_())) {
			Entity from = client.f_91073_.m_6815_(arc.fromId());
			Entity to = client.f_91073_.m_6815_(arc.toId());
			// An arc is skipped when either end entity is not loaded in the client level.
			if (from == null || to == null) {
				continue;
			}
			// Arcs join points at 55% of each entity's height above its position.
			Vec3 start = from.m_20182_().m_82520_(0.0, from.m_20206_() * 0.55, 0.0);
			Vec3 end = to.m_20182_().m_82520_(0.0, to.m_20206_() * 0.55, 0.0);
			// Gives 11 to 15 segments; floorMod keeps a negative seed in range, so a seed of -3
			// gives 11 + 2 = 13.
			int segments = 11 + Math.floorMod((int) arc.seed(), 5);
			float size = arc.fromId() == entity.m_19879_() ? 0.12F : 0.06F;
			LightningBoltData chain = new LightningBoltData(
					LightningBoltData.BoltRenderInfo.ELECTRICITY, start, end, segments)
					.size(size)
					.lifespan(6)
					.spawn(LightningBoltData.SpawnFunction.NO_DELAY);
			renderWorldBolt(entity, chain, partialTick, poseStack, buffers);
		}
	}

	private void renderAfterimages(EntityLightningDragon entity, float partialTick, PoseStack poseStack,
			MultiBufferSource buffers) {
		int id = entity.m_19879_();
		SpecialPhase phase = MechaSpecials.phase(entity);
		// The interpolated position is the origin of the pose stack here, so every sample is drawn
		// at its offset from it.
		Vec3 now = entity.m_20318_(partialTick);
		List<AfterimageTrail.Sample> history =
				AfterimageTrail.prune(trails.getOrDefault(id, List.of()), entity.f_19797_);
		boolean recording = AfterimageTrail.shouldRecord(phase, entity.m_20184_().m_82556_());
		// When the trail should end, both map entries are dropped and nothing is drawn this frame.
		if (!AfterimageTrail.shouldKeepTrail(phase, entity.m_20184_().m_82556_(), !history.isEmpty())) {
			trails.remove(id);
			trailTicks.remove(id);
			return;
		}

		TabulaModel model = m_7200_();
		// The live pose is saved before sample poses overwrite the shared model; the finally block
		// puts it back even if a render throws, and the same array becomes the pose of any new
		// sample.
		float[] livePose = ModelPose.capture(model);
		float width = entity.m_20205_();
		float progress = AfterimageTrail.progress(phase, MechaSpecials.phaseTicks(entity) + partialTick);
		try {
			ResourceLocation texture = m_5478_(entity);
			float size = entity.getRenderSize() / 3.0F;
			for (int i = 0; i < history.size(); i++) {
				AfterimageTrail.Sample sample = history.get(i);
				int faded = AfterimageTrail.fadeAlpha(
						entity.f_19797_ - sample.bornTick(),
						AfterimageTrail.alpha(i, history.size()));
				// The alpha is cut first by the sample's age, then by how close it is to the
				// dragon, and a sample under 8 is skipped.
				faded = Math.round(faded * AfterimageTrail.proximityFade(sample.position(), now, width));
				if (faded < 8) {
					continue;
				}

				ModelPose.apply(model, sample.pose());
				int color = AfterimageTrail.tint(progress, faded);
				Vec3 pos = sample.position();
				// These steps repeat the usual living entity setup (yaw of 180 minus rotation,
				// flip, scale, drop by 1.501) with the sample's stored yaw and pitch, and the
				// ghost is drawn at full brightness.
				poseStack.m_85836_();
				poseStack.m_85837_(pos.f_82479_ - now.f_82479_, pos.f_82480_ - now.f_82480_,
						pos.f_82481_ - now.f_82481_);
				poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - sample.yRot()));
				poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
				poseStack.m_252781_(Axis.f_252529_.m_252977_(sample.pitch()));
				poseStack.m_85841_(size, size, size);
				poseStack.m_252880_(0.0F, -1.501F, 0.0F);
				CitadelModels.render(
						model,
						poseStack,
						buffers.m_6299_(RenderType.m_110473_(texture)),
						15728880,
						OverlayTexture.f_118083_,
						color);
				poseStack.m_85849_();
			}
		} finally {
			ModelPose.apply(model, livePose);
		}

		// A new sample is taken only when the trail is empty or the dragon has moved far enough
		// from the last one.
		boolean moved = history.isEmpty()
				|| AfterimageTrail.farEnough(history.get(history.size() - 1).position(), now, width);
		if (recording && moved && AfterimageTrail.shouldCapture(entity.f_19797_,
				trailTicks.getOrDefault(id, Integer.MIN_VALUE))) {
			float yRot = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
			float pitch = Mth.m_14179_(partialTick, entity.prevDragonPitch, entity.getDragonPitch());
			trails.put(id, AfterimageTrail.record(
					history,
					new AfterimageTrail.Sample(now, yRot, pitch, livePose, entity.f_19797_),
					AfterimageTrail.GHOSTS));
			trailTicks.put(id, entity.f_19797_);
		} else if (!history.isEmpty()) {
			// Without a new sample the pruned list is still stored, so expired samples stay
			// dropped.
			trails.put(id, history);
		}
	}

	private void spawnChargeSparks(EntityLightningDragon entity, SpecialPhase phase, float phaseTicks) {
		Level level = entity.m_9236_();
		// Particles are spawned only in a client-side level.
		if (!level.f_46443_) {
			return;
		}
		if (entity.f_19797_ == lastSparkTick) {
			return;
		}
		lastSparkTick = entity.f_19797_;

		int stage = OverchargePulse.chargeSparkStage(phase, phaseTicks);
		int burst = LightningSparkPath.bodySparkCount(phase, stage);
		if (burst <= 0) {
			return;
		}
		double width = entity.m_20205_();
		double height = entity.m_20206_();
		// During the charge the spark height ramps over 20 ticks: at 10 ticks climb is 0.5, so
		// sparks reach up to 0.625 of the height; in any other phase they use the full height.
		float climb = phase == SpecialPhase.LIGHTNING_CHARGE
				? Mth.m_14036_(phaseTicks / 20.0F, 0.0F, 1.0F)
				: 1.0F;

		for (int i = 0; i < burst; i++) {
			// Sparks spread across 1.15 times the width, centred on the entity.
			double x = entity.m_20185_() + (entity.m_217043_().m_188500_() - 0.5) * width * 1.15;
			double y = entity.m_20186_() + entity.m_217043_().m_188500_() * height * (0.25 + climb * 0.75);
			double z = entity.m_20189_() + (entity.m_217043_().m_188500_() - 0.5) * width * 1.15;
			level.m_7106_(
					ParticleTypes.f_175830_,
					x, y, z,
					(entity.m_217043_().m_188500_() - 0.5) * 0.12,
					0.08 + entity.m_217043_().m_188500_() * 0.1,
					(entity.m_217043_().m_188500_() - 0.5) * 0.12);
			// Even indices add a second particle, so a burst of 5 adds 3 more.
			if ((i & 1) == 0) {
				level.m_7106_(
						ParticleTypes.f_123810_,
						x, y, z, 0.0, 0.05 + climb * 0.04, 0.0);
			}
		}

		// A spark at the head during the buff or from charge stage 3 on.
		if (phase == SpecialPhase.LIGHTNING_BUFF || stage >= 3) {
			Vec3 head = entity.getHeadPosition();
			level.m_7106_(
					ParticleTypes.f_123810_,
					head.f_82479_, head.f_82480_, head.f_82481_,
					(entity.m_217043_().m_188500_() - 0.5) * 0.05,
					0.06,
					(entity.m_217043_().m_188500_() - 0.5) * 0.05);
		}

		if (phase == SpecialPhase.LIGHTNING_BUFF) {
			level.m_7106_(
					ParticleTypes.f_175830_,
					entity.m_20185_() + (entity.m_217043_().m_188500_() - 0.5) * width,
					entity.m_20186_() + 0.08,
					entity.m_20189_() + (entity.m_217043_().m_188500_() - 0.5) * width,
					0.0, 0.18, 0.0);
		}
	}

	private void renderWorldBolt(EntityLightningDragon entity, LightningBoltData bolt, float partialTick,
			PoseStack poseStack, MultiBufferSource buffers) {
		poseStack.m_85836_();
		// The bolt positions are world coordinates; shift the stack from the entity to world space.
		this.lightning.update(null, bolt, partialTick);
		// The stack origin sits at the entity, so moving it back by the entity position makes the
		// bolt's world coordinates land in place.
		poseStack.m_85837_(-entity.m_20185_(), -entity.m_20186_(), -entity.m_20189_());
		this.lightning.render(partialTick, poseStack, buffers);
		poseStack.m_85849_();
	}
}
