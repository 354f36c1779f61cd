/*
 * Draws the mecha lightning dragon's body through the shared mecha renderer, then adds effects on
 * top in world space: afterimage ghosts, charge-up particles, a bolt from the head to the
 * lightning target and chain arcs between entities. Afterimage samples are kept per entity id in
 * two maps, pruned and re-stored on every frame the dragon is drawn. Every bolt goes through one
 * LightningRenderer instance, drawn with the pose stack shifted back to world origin. The effects
 * are skipped without a local player or level, or when the dragon is too far away. Culling is
 * widened so the bolt keeps drawing when only its span is in view.
 */
package net.ixvara.client;

import com.iafenvoy.iceandfire.entity.LightningDragonEntity;
import com.iafenvoy.iceandfire.render.misc.LightningBoltData;
import com.iafenvoy.iceandfire.render.misc.LightningRenderer;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvara.weapon.LightningSparkPath;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.SpecialPhase;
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

/** Mecha Lightning renderer: head bolt, chain arcs, afterimages and charge sparks on top of the mecha body. */
public class MechaLightningDragonRenderer extends IxvaRaRenderer<LightningDragonEntity> {
    /**
     * One renderer instance is shared by the head bolt and all arcs; renderWorldBolt feeds it each
     * bolt and draws it straight away.
     */
    private final LightningRenderer lightning = new LightningRenderer();
    /**
     * Holds the tickCount of the last spark burst. It starts at Integer.MIN_VALUE so the first
     * frame always passes the once-per-tick check.
     */
    private int lastSparkTick = Integer.MIN_VALUE;
    /** Per-dragon recent sampled poses (id → oldest→newest), pruned each frame. */
    private final Map<Integer, List<AfterimageTrail.Sample>> trails = new HashMap<>();
    /** The tick each entity last captured a sample. */
    private final Map<Integer, Integer> trailTicks = new HashMap<>();

    public MechaLightningDragonRenderer(EntityRendererProvider.Context context, TabulaModel<LightningDragonEntity> model, String dragonType) {
        super(context, model, dragonType);
    }

    /** Linear size curve for the head bolt: 0.5 plus 1.5 times the given scale. */
    private static float boundedScale(float scale) {
        // For example, a size of 0.4 gives 0.5 + 0.6 = 1.1. The head bolt then multiplies this by
        // 0.05, giving a width of 0.055.
        return 0.5F + scale * 1.5F;
    }

    @Override
    public boolean shouldRender(@NotNull LightningDragonEntity livingEntity, @NotNull Frustum camera, double camX, double camY, double camZ) {
        // also render while the bolt from the head to the lightning target is in view
        if (super.shouldRender(livingEntity, camera, camX, camY, camZ)) return true;
        // The box spans the head and the target as opposite corners. So a bolt reaching into view
        // is kept even when the dragon's own bounds are culled.
        if (livingEntity.hasLightningTarget()) {
            Vec3 head = livingEntity.getHeadPosition();
            return camera.isVisible(new AABB(head.x, head.y, head.z,
                    livingEntity.getLightningTargetX(), livingEntity.getLightningTargetY(), livingEntity.getLightningTargetZ()));
        }
        return false;
    }

    @Override
    public void render(@NotNull LightningDragonEntity dragon, float entityYaw, float partialTicks, @NotNull PoseStack stack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        // The body and its layers draw first. The effects below reuse the same pose stack, which
        // is still at the entity's origin.
        super.render(dragon, entityYaw, partialTicks, stack, bufferSource, packedLight);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }
        // Skip the effects for dragons beyond the render distance (at least 256 blocks).
        if (mc.player.distanceTo(dragon) > Math.max(256.0F, mc.options.renderDistance().get() * 16.0F)) {
            return;
        }
        this.renderAfterimages(dragon, partialTicks, stack, bufferSource);
        // charge-up sparks across the body
        this.spawnChargeSparks(dragon, MechaSpecials.phase(dragon), MechaSpecials.phaseTicks(dragon) + partialTicks);
        // bolt from the head to the lightning target, stronger while charging or buffed
        if (dragon.hasLightningTarget()) {
            Vec3 head = dragon.getHeadPosition();
            Vec3 target = new Vec3(dragon.getLightningTargetX(), dragon.getLightningTargetY(), dragon.getLightningTargetZ());
            SpecialPhase visualPhase = MechaSpecials.phase(dragon);
            // In the buff phase the power is 1.55. With an age scale of 1, the size is 0.62 and
            // the bolt width is 0.05 × (0.5 + 0.93) ≈ 0.072.
            float power = visualPhase == SpecialPhase.LIGHTNING_BUFF ? 1.55F : visualPhase == SpecialPhase.LIGHTNING_CHARGE ? 1.20F : 1.0F;
            float size = 0.4F * dragon.getAgeScale() * power;
            LightningBoltData bolt = new LightningBoltData(LightningBoltData.BoltRenderInfo.ELECTRICITY, head, target, 15)
                    .size(0.05F * boundedScale(size))
                    .lifespan(4)
                    .spawn(LightningBoltData.SpawnFunction.NO_DELAY);
            this.renderWorldBolt(dragon, bolt, partialTicks, stack, bufferSource);
        }

        // chain arcs between entities for this dragon
        for (LightningArcFx.Arc arc : LightningArcFx.forDragon(dragon.getId())) {
            // Arc endpoints are entity ids resolved in the client level. An arc is skipped if
            // either entity is not present there.
            Entity from = mc.level.getEntity(arc.fromId());
            Entity to = mc.level.getEntity(arc.toId());
            if (from == null || to == null) {
                continue;
            }
            // Both ends attach at 55% of the entity's box height, not at its feet.
            Vec3 start = from.position().add(0.0, from.getBbHeight() * 0.55, 0.0);
            Vec3 end = to.position().add(0.0, to.getBbHeight() * 0.55, 0.0);
            // floorMod keeps the remainder in 0..4 even for a negative seed, so segments range
            // from 11 to 15. For example, a seed of -3 gives floorMod(-3, 5) = 2, so 13 segments.
            int segments = 11 + Math.floorMod((int) arc.seed(), 5);
            // arcs leaving the dragon itself are thicker than the chained ones
            float size = arc.fromId() == dragon.getId() ? 0.12F : 0.06F;
            LightningBoltData bolt = new LightningBoltData(LightningBoltData.BoltRenderInfo.ELECTRICITY, start, end, segments)
                    .size(size)
                    .lifespan(6)
                    .spawn(LightningBoltData.SpawnFunction.NO_DELAY);
            this.renderWorldBolt(dragon, bolt, partialTicks, stack, bufferSource);
        }
    }

    private void renderAfterimages(LightningDragonEntity dragon, float partialTicks, PoseStack stack, MultiBufferSource bufferSource) {
        int id = dragon.getId();
        SpecialPhase phase = MechaSpecials.phase(dragon);
        Vec3 current = dragon.getPosition(partialTicks);
        // Old samples are dropped against the current tickCount. A dragon with no entry starts
        // from an empty list.
        List<AfterimageTrail.Sample> trail = AfterimageTrail.prune(trails.getOrDefault(id, List.of()), dragon.tickCount);
        boolean wantGhosts = AfterimageTrail.shouldRecord(phase, dragon.getDeltaMovement().lengthSqr());
        // The two checks differ: wantGhosts only controls whether a new sample is recorded. When
        // the trail is no longer kept, both map entries are removed, so a later trail starts fresh
        // with no capture-tick history.
        if (!AfterimageTrail.shouldKeepTrail(phase, dragon.getDeltaMovement().lengthSqr(), !trail.isEmpty())) {
            trails.remove(id);
            trailTicks.remove(id);
            return;
        }

        TabulaModel<LightningDragonEntity> parent = this.getModel();
        // The live pose is captured before any ghost overwrites the shared model. It is restored
        // afterwards and also stored in a new sample below.
        float[] live = ModelPose.capture(parent);
        float bodyWidth = dragon.getBbWidth();
        float progress = AfterimageTrail.progress(phase, MechaSpecials.phaseTicks(dragon) + partialTicks);
        try {
            ResourceLocation texture = this.getTextureLocation(dragon);
            float sizeScale = dragon.getRenderSize() / 3;
            for (int i = 0; i < trail.size(); i++) {
                AfterimageTrail.Sample ghost = trail.get(i);
                // The age-based fade scales the per-index alpha, then nearness to the live body
                // fades it further. Ghosts whose alpha rounds below 8 are not drawn.
                int alpha = AfterimageTrail.fadeAlpha(dragon.tickCount - ghost.bornTick(), AfterimageTrail.alpha(i, trail.size()));
                alpha = Math.round(alpha * AfterimageTrail.proximityFade(ghost.position(), current, bodyWidth));
                if (alpha < 8) {
                    continue;
                }
                // Each ghost poses the same parent model, so the finally block must put the live
                // pose back.
                ModelPose.apply(parent, ghost.pose());
                int color = AfterimageTrail.tint(progress, alpha);
                Vec3 position = ghost.position();

                // Place the ghost at its recorded position, relative to the live dragon.
                stack.pushPose();
                stack.translate(position.x - current.x, position.y - current.y, position.z - current.z);
                stack.mulPose(Axis.YP.rotationDegrees(180.0F - ghost.yRot()));
                stack.scale(-1.0F, -1.0F, 1.0F);
                stack.mulPose(Axis.XP.rotationDegrees(ghost.pitch()));
                stack.scale(sizeScale, sizeScale, sizeScale);
                stack.translate(0.0F, -1.501F, 0.0F);
                // Ghosts are drawn full-bright and translucent, with the fade carried in the
                // tint's alpha.
                parent.renderToBuffer(stack,
                        bufferSource.getBuffer(RenderType.entityTranslucent(texture)),
                        net.minecraft.client.renderer.LightTexture.FULL_BRIGHT,
                        OverlayTexture.NO_OVERLAY, color);
                stack.popPose();
            }
        } finally {
            // Runs even if a ghost draw throws, so the model never stays in a ghost pose.
            ModelPose.apply(parent, live);
        }

        // A new sample is taken only when the trail is empty or the dragon has moved far enough
        // from the newest sample, measured against its body width.
        boolean wantsNewSample = trail.isEmpty()
                || AfterimageTrail.farEnough(trail.getLast().position(), current, bodyWidth);
        // A dragon with no recorded capture tick passes Integer.MIN_VALUE as its last capture.
        if (wantGhosts && wantsNewSample && AfterimageTrail.shouldCapture(dragon.tickCount, trailTicks.getOrDefault(id, Integer.MIN_VALUE))) {
            // The yaw and pitch are interpolated like the live pose, so the ghost matches what was
            // on screen this frame.
            float yRot = Mth.rotLerp(partialTicks, dragon.yBodyRotO, dragon.yBodyRot);
            float pitch = Mth.lerp(partialTicks, dragon.prevDragonPitch, dragon.getDragonPitch());
            // The new sample is appended, capped at AfterimageTrail.GHOSTS entries.
            trails.put(id, AfterimageTrail.record(trail, new AfterimageTrail.Sample(
                    current, yRot, pitch, live, dragon.tickCount), AfterimageTrail.GHOSTS));
            trailTicks.put(id, dragon.tickCount);
        } else if (!trail.isEmpty()) {
            // The pruned trail is written back even without a new sample, so expired ghosts stay
            // dropped.
            trails.put(id, trail);
        }
    }

    /** Particle sparks across the body during the lightning charge-up phases, driven by the synced phase. Client
     * side only. */
    private void spawnChargeSparks(LightningDragonEntity dragon, SpecialPhase phase, float phaseTicks) {
        Level level = dragon.level();
        // Particles are only added on the client level.
        if (!level.isClientSide) {
            return;
        }
        // at most one burst per tick
        if (dragon.tickCount == this.lastSparkTick) {
            return;
        }
        this.lastSparkTick = dragon.tickCount;
        // The phase and elapsed ticks pick a stage, and the stage sets the spark count. A count of
        // zero or less means no sparks and no head or ground particles either.
        int stage = OverchargePulse.chargeSparkStage(phase, phaseTicks);
        int sparks = LightningSparkPath.bodySparkCount(phase, stage);
        if (sparks <= 0) {
            return;
        }
        double width = dragon.getBbWidth();
        double height = dragon.getBbHeight();
        // During the charge the sparks climb the body over 20 ticks; otherwise they cover it fully.
        float progress = phase == SpecialPhase.LIGHTNING_CHARGE ? Math.clamp(phaseTicks / 20.0f, 0.0f, 1.0f) : 1.0f;
        for (int i = 0; i < sparks; i++) {
            // scatter across the hitbox so the whole dragon reads as static
            double sx = dragon.getX() + (dragon.getRandom().nextDouble() - 0.5) * width * 1.15;
            double sy = dragon.getY() + dragon.getRandom().nextDouble() * height * (0.25 + progress * 0.75);
            double sz = dragon.getZ() + (dragon.getRandom().nextDouble() - 0.5) * width * 1.15;
            level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                    sx, sy, sz,
                    (dragon.getRandom().nextDouble() - 0.5) * 0.12, 0.08 + dragon.getRandom().nextDouble() * 0.1,
                    (dragon.getRandom().nextDouble() - 0.5) * 0.12);
            // Only even indices add an end-rod particle, so 5 sparks give 3 of them.
            if ((i & 1) == 0) {
                level.addParticle(ParticleTypes.END_ROD,
                        sx, sy, sz,
                        0.0, 0.05 + progress * 0.04, 0.0);
            }
        }
        // The head particle appears through the whole buff phase, and in any phase once the stage
        // reaches 3.
        if (phase == SpecialPhase.LIGHTNING_BUFF || stage >= 3) {
            // a rising particle at the head in the late stages
            Vec3 head = dragon.getHeadPosition();
            level.addParticle(ParticleTypes.END_ROD, head.x, head.y, head.z,
                    (dragon.getRandom().nextDouble() - 0.5) * 0.05, 0.06, (dragon.getRandom().nextDouble() - 0.5) * 0.05);
        }
        if (phase == SpecialPhase.LIGHTNING_BUFF) {
            // an extra spark rising from the ground under the dragon
            level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                    dragon.getX() + (dragon.getRandom().nextDouble() - 0.5) * width, dragon.getY() + 0.08,
                    dragon.getZ() + (dragon.getRandom().nextDouble() - 0.5) * width, 0.0, 0.18, 0.0);
        }
    }

    private void renderWorldBolt(LightningDragonEntity dragon, LightningBoltData bolt, float partialTicks, PoseStack stack, MultiBufferSource bufferSource) {
        // Bolt coordinates are absolute, so undo the entity translation.
        stack.pushPose();
        // The bolt data is updated and then rendered right away. Because bolt points are world
        // positions, subtracting the entity position returns the stack to world origin.
        this.lightning.update(null, bolt, partialTicks);
        stack.translate(-dragon.getX(), -dragon.getY(), -dragon.getZ());
        this.lightning.render(partialTicks, stack, bufferSource);
        stack.popPose();
    }
}
