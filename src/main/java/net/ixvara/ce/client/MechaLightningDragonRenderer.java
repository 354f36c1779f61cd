/*
 * Extends the mecha renderer for lightning dragons with effects drawn after the body: afterimage
 * ghosts, charge sparks, a head-to-target beam, and arc bolts between linked entities. The
 * visibility test is widened so the dragon keeps rendering while its beam span is in view.
 * Afterimage history and capture ticks are kept per entity id in maps on the renderer, pruned on
 * each frame and removed once the trail ends. Bolts are built in world coordinates and drawn
 * through one shared LightningRender after the pose is shifted back from the entity origin. Spark
 * bursts are gated by a single last-tick field held on the renderer.
 */
package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityLightningDragon;
import com.iafenvoy.iceandfire.particle.LightningBoltData;
import com.iafenvoy.iceandfire.particle.LightningRender;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.weapon.LightningSparkPath;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialPhase;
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

public class MechaLightningDragonRenderer extends IxvaRaRenderer<EntityLightningDragon> {
    /**
     * A single bolt renderer is updated and drawn for every beam and arc, one bolt at a time.
     */
    private final LightningRender lightning = new LightningRender();
    // tick of the last spark burst, so sparks spawn once per tick rather than every frame
    private int lastSparkTick = Integer.MIN_VALUE;
    // per-entity afterimage history, recorded render-side
    private final Map<Integer, List<AfterimageTrail.Sample>> trails = new HashMap<>();
    // per-entity tick of the last afterimage capture
    private final Map<Integer, Integer> trailTicks = new HashMap<>();

    public MechaLightningDragonRenderer(EntityRendererProvider.Context context, TabulaModel defaultArmor, String dragonType) {
        super(context, defaultArmor, dragonType);
    }

    /**
     * Maps a scale of 0 to 0.5 and 1 to 2.0; a base of 0.8 gives 1.7, so the beam size becomes
     * 0.085.
     */
    private static float boundedScale(float scale) {
        return 0.5f + scale * 1.5f;
    }

    @Override
    public boolean m_5523_(@NotNull EntityLightningDragon entity, @NotNull Frustum frustum, double x, double y, double z) {
        // The normal body test runs first; the beam test is only tried when it fails and a target
        // exists.
        if (super.m_5523_(entity, frustum, x, y, z)) return true;
        if (!entity.hasLightningTarget()) return false;

        // keep rendering while the beam's span is in view, even if the body is not
        Vec3 head = entity.getHeadPosition();
        // The box spans from the head to the target, so a beam crossing the view keeps the dragon
        // rendering.
        return frustum.m_113029_(new AABB(
                head.f_82479_, head.f_82480_, head.f_82481_,
                entity.getLightningTargetX(), entity.getLightningTargetY(), entity.getLightningTargetZ()));
    }

    @Override
    public void m_7392_(@NotNull EntityLightningDragon entity, float entityYaw, float partialTick,
                              @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffers, int packedLight) {
        // The body and all its layers are drawn before any of the effects below.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffers, packedLight);

        Minecraft minecraft = Minecraft.m_91087_();
        // With no player or level there is nothing to measure distance against or to look arc ids
        // up in.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        // skip the effects beyond the render distance, or 256 blocks if that is larger
        if (minecraft.f_91074_.m_20270_(entity) > Math.max(256.0f,
                minecraft.f_91066_.m_231984_().m_231551_() * 16.0f)) return;

        // Afterimages come before sparks and bolts; they restore the live model pose once they
        // finish.
        renderAfterimages(entity, partialTick, poseStack, buffers);

        // Sparks get phase ticks plus partial ticks, so the climb within the charge phase is
        // smooth.
        spawnChargeSparks(entity, MechaSpecials.phase(entity), MechaSpecials.phaseTicks(entity) + partialTick);

        if (entity.hasLightningTarget()) {
            Vec3 head = entity.getHeadPosition();
            Vec3 target = new Vec3(entity.getLightningTargetX(), entity.getLightningTargetY(), entity.getLightningTargetZ());
            SpecialPhase phase = MechaSpecials.phase(entity);
            // a thicker beam on LIGHTNING_BUFF, slightly thicker on LIGHTNING_CHARGE
            float overcharge = phase == SpecialPhase.LIGHTNING_BUFF ? 1.55f
                    : phase == SpecialPhase.LIGHTNING_CHARGE ? 1.2f : 1.0f;
            // the beam from the dragon's head to the target
            float base = 0.4f * entity.m_6134_() * overcharge;
            // The beam has 15 segments and lasts 4 ticks. If m_6134_ returns 2 during
            // LIGHTNING_BUFF, base is 0.4 × 2 × 1.55 = 1.24 and the size is 0.05 × 2.36 = 0.118.
            LightningBoltData bolt = new LightningBoltData(
                    LightningBoltData.BoltRenderInfo.ELECTRICITY, head, target, 15)
                    .size(0.05f * boundedScale(base))
                    .lifespan(4)
                    .spawn(LightningBoltData.SpawnFunction.NO_DELAY);

            renderWorldBolt(entity, bolt, partialTick, poseStack, buffers);
        }

        // the arc chain, drawn as world bolts between the linked entities
        for (LightningArcFx.Arc arc : LightningArcFx.forDragon(entity.m_19879_())) {
            // Arcs refer to entities by id; if either end is missing from the client level, that
            // leg is skipped.
            Entity from = minecraft.f_91073_.m_6815_(arc.fromId());
            Entity to = minecraft.f_91073_.m_6815_(arc.toId());
            if (from == null || to == null) continue;

            // Each end is lifted to 0.55 of the entity's height, so the arc meets the body rather
            // than the feet.
            Vec3 start = from.m_20182_().m_82520_(0, from.m_20206_() * 0.55, 0);
            Vec3 end = to.m_20182_().m_82520_(0, to.m_20206_() * 0.55, 0);
            // floorMod keeps the offset from 0 to 4 even for a negative seed, giving 11 to 15
            // segments; a seed of -3 gives 2, so 13 segments.
            int segments = 11 + Math.floorMod((int) arc.seed(), 5);
            // the leg starting at this dragon is thicker than the rest of the chain
            float size = arc.fromId() == entity.m_19879_() ? 0.12f : 0.06f;
            LightningBoltData chain = new LightningBoltData(LightningBoltData.BoltRenderInfo.ELECTRICITY, start, end, segments)
                    .size(size)
                    .lifespan(6)
                    .spawn(LightningBoltData.SpawnFunction.NO_DELAY);

            renderWorldBolt(entity, chain, partialTick, poseStack, buffers);
        }
    }

    /**
     * Draws fading ghost copies of the model at recorded past positions and poses,
     * tinted by the special's progress.
     */
    private void renderAfterimages(EntityLightningDragon entity, float partialTick,
                                   PoseStack poseStack, MultiBufferSource buffers) {
        // The entity id is the key for both trail maps.
        int id = entity.m_19879_();
        SpecialPhase phase = MechaSpecials.phase(entity);
        Vec3 now = entity.m_20318_(partialTick);

        // Samples that are too old for the current tick are dropped before any drawing or
        // recording.
        List<AfterimageTrail.Sample> history = AfterimageTrail.prune(
                trails.getOrDefault(id, List.of()), entity.f_19797_);
        boolean recording = AfterimageTrail.shouldRecord(phase, entity.m_20184_().m_82556_());
        // The keep test gets whether any history is left, so a trail can keep fading after
        // recording stops; once it fails, both map entries are removed.
        if (!AfterimageTrail.shouldKeepTrail(phase, entity.m_20184_().m_82556_(), !history.isEmpty())) {
            trails.remove(id);
            trailTicks.remove(id);
            return;
        }

        // The model is shared by every entity this renderer draws, so ghost poses overwrite it and
        // the live pose must be captured first.
        TabulaModel model = this.m_7200_();
        // ghost poses are applied to the shared model; the live pose is restored afterwards
        float[] livePose = ModelPose.capture(model);

        float scaleWidth = entity.m_20205_();
        float progress = AfterimageTrail.progress(phase, MechaSpecials.phaseTicks(entity) + partialTick);

        // The finally block restores the live pose even if drawing a ghost throws.
        try {
            ResourceLocation texture = this.m_5478_(entity);
            float scale = entity.getRenderSize() / 3.0f;

            for (int i = 0; i < history.size(); i++) {
                AfterimageTrail.Sample sample = history.get(i);
                // Alpha combines how long ago the sample was recorded with its index in the
                // history, then it is scaled down near the live body.
                int alpha = AfterimageTrail.fadeAlpha(
                        entity.f_19797_ - sample.bornTick(), AfterimageTrail.alpha(i, history.size()));
                // fade ghosts that overlap the live dragon
                alpha = Math.round(alpha * AfterimageTrail.proximityFade(sample.position(), now, scaleWidth));
                // Ghosts whose alpha falls below 8 are skipped entirely.
                if (alpha < 8) continue;

                ModelPose.apply(model, sample.pose());
                int color = AfterimageTrail.tint(progress, alpha);
                Vec3 pos = sample.position();

                // Each ghost gets its own pushed pose: the offset from the live position, the
                // recorded yaw, an axis flip, the recorded pitch, the same scale as the pose step,
                // and a vertical shift.
                poseStack.m_85836_();
                // move the ghost to its recorded position relative to the live dragon
                poseStack.m_85837_(pos.f_82479_ - now.f_82479_,
                        pos.f_82480_ - now.f_82480_, pos.f_82481_ - now.f_82481_);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - sample.yRot()));
                poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(sample.pitch()));
                poseStack.m_85841_(scale, scale, scale);
                poseStack.m_252880_(0.0F, -1.501F, 0.0F);

                // full-bright light
                CitadelModels.render(model, poseStack,
                        buffers.m_6299_(RenderType.m_110473_(texture)),
                        15728880, OverlayTexture.f_118083_, color);
                // Popping here keeps each ghost's transform from leaking into the next one.
                poseStack.m_85849_();
            }
        } finally {
            // Putting the live pose back stops the next body render from using the last ghost's
            // pose.
            ModelPose.apply(model, livePose);
        }

        // record a new sample once the dragon has moved far enough and the capture cadence allows
        boolean moved = history.isEmpty()
                || AfterimageTrail.farEnough(history.get(history.size() - 1).position(), now, scaleWidth);
        // A sample is only added while recording, after enough movement, and when the capture
        // cadence allows it given the last capture tick.
        if (recording && moved && AfterimageTrail.shouldCapture(entity.f_19797_,
                trailTicks.getOrDefault(id, Integer.MIN_VALUE))) {
            // Yaw and pitch are interpolated for this frame, so the stored sample matches what was
            // just drawn.
            float yRot = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
            float pitch = Mth.m_14179_(partialTick, entity.prevDragonPitch, entity.getDragonPitch());
            // the sample stores the live pose captured above
            trails.put(id, AfterimageTrail.record(history,
                    new AfterimageTrail.Sample(now, yRot, pitch, livePose, entity.f_19797_), AfterimageTrail.GHOSTS));
            // The capture tick is stored so the next capture can be spaced from this one.
            trailTicks.put(id, entity.f_19797_);
        } else if (!history.isEmpty()) {
            // keep the pruned history
            trails.put(id, history);
        }
    }

    private void spawnChargeSparks(EntityLightningDragon entity, SpecialPhase phase, float phaseTicks) {
        Level level = entity.m_9236_();
        // Particles are only spawned when the level is a client level.
        if (!level.f_46443_) return;
        // the render loop runs every frame; spark once per entity tick
        if (entity.f_19797_ == lastSparkTick) return;
        lastSparkTick = entity.f_19797_;

        // The stage is derived from the phase and its progress, and it sets how many body sparks
        // appear.
        int stage = OverchargePulse.chargeSparkStage(phase, phaseTicks);
        int burst = LightningSparkPath.bodySparkCount(phase, stage);
        if (burst <= 0) return;

        double width = entity.m_20205_();
        double height = entity.m_20206_();
        // During the charge the sparks climb over 20 ticks; at tick 10 climb is 0.5, so they reach
        // 0.25 + 0.375 = 0.625 of the height.
        float climb = phase == SpecialPhase.LIGHTNING_CHARGE
                ? Mth.m_14036_(phaseTicks / 20.0f, 0.0f, 1.0f) : 1.0f;
        for (int i = 0; i < burst; i++) {
            // Positions spread over 1.15 of the width, centred on the entity.
            double x = entity.m_20185_() + (entity.m_217043_().m_188500_() - 0.5) * width * 1.15;
            double y = entity.m_20186_() + entity.m_217043_().m_188500_() * height * (0.25 + climb * 0.75);
            double z = entity.m_20189_() + (entity.m_217043_().m_188500_() - 0.5) * width * 1.15;
            level.m_7106_(ParticleTypes.f_175830_,
                    x, y, z,
                    (entity.m_217043_().m_188500_() - 0.5) * 0.12,
                    0.08 + entity.m_217043_().m_188500_() * 0.10,
                    (entity.m_217043_().m_188500_() - 0.5) * 0.12);
            // A second particle is added only on even indices, so a burst of 5 gives 3 of them.
            if ((i & 1) == 0) {
                level.m_7106_(ParticleTypes.f_123810_,
                        x, y, z,
                        0.0,
                        0.05 + climb * 0.04,
                        0.0);
            }
        }

        // The snout particle appears during the buff, or once the charge stage reaches 3.
        if (phase == SpecialPhase.LIGHTNING_BUFF || stage >= 3) {
            Vec3 snout = entity.getHeadPosition();
            level.m_7106_(ParticleTypes.f_123810_, snout.f_82479_, snout.f_82480_, snout.f_82481_,
                    (entity.m_217043_().m_188500_() - 0.5) * 0.05, 0.06, (entity.m_217043_().m_188500_() - 0.5) * 0.05);
        }

        // This foot spark appears only during LIGHTNING_BUFF.
        if (phase == SpecialPhase.LIGHTNING_BUFF) {
            // a spark rising from the dragon's feet during the buff
            level.m_7106_(ParticleTypes.f_175830_,
                    entity.m_20185_() + (entity.m_217043_().m_188500_() - 0.5) * width,
                    entity.m_20186_() + 0.08,
                    entity.m_20189_() + (entity.m_217043_().m_188500_() - 0.5) * width,
                    0.0, 0.18, 0.0);
        }
    }

    private void renderWorldBolt(EntityLightningDragon entity, LightningBoltData bolt, float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
        // The bolt is drawn inside its own pushed pose, which is popped afterwards so the shift
        // does not outlast the bolt.
        poseStack.m_85836_();
        // The bolt is given to the renderer with no source object before it is drawn.
        this.lightning.update(null, bolt, partialTick);
        // bolts are in world coordinates; undo the entity's origin
        poseStack.m_85837_(-entity.m_20185_(), -entity.m_20186_(), -entity.m_20189_());
        this.lightning.render(partialTick, poseStack, buffers);
        poseStack.m_85849_();
    }
}
