/*
 * Draws a rocket as a fading trail of camera-facing quads, then its model turned along its
 * velocity. Trail points live in per-rocket lists in histories, keyed weakly by entity. lastTicks
 * allows at most one new point per entity tick, however many frames are drawn. Each frame the
 * history is trimmed through RocketTrail.sample to MAX_POINTS and stored back, and the trail is
 * drawn relative to the rocket's interpolated position.
 */
package net.ixvara.ce.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.entity.MechaRocketEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public final class MechaRocketRenderer extends EntityRenderer<MechaRocketEntity> {
    public static final ResourceLocation MODEL_LAYER_TEXTURE = IxvaRa.id("textures/entity/mecha_rocket.png");
    private static final ResourceLocation TRAIL = IxvaRa.id("textures/particle/fire_trail.png");
    private static final int MAX_POINTS = 30;
    private final MechaRocketModel model;
    /**
     * WeakHashMap lets an entry go once its rocket entity is otherwise unreachable, so finished
     * rockets need no explicit removal.
     */
    private final Map<MechaRocketEntity, List<Vec3>> histories = new WeakHashMap<>();
    private final Map<MechaRocketEntity, Integer> lastTicks = new WeakHashMap<>();

    public MechaRocketRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new MechaRocketModel(context.m_174023_(MechaRenderers.ROCKET_LAYER));
        this.f_114477_ = 0.45F;
    }

    @Override
    public void m_7392_(MechaRocketEntity rocket, float entityYaw, float partialTick, @NotNull PoseStack poses, @NotNull MultiBufferSource buffers, int light) {
        Vec3 position = rocket.m_20318_(partialTick);
        List<Vec3> history = this.histories.computeIfAbsent(rocket, unused -> new ArrayList<>());
        // Using MIN_VALUE as the default makes the first frame for a new rocket always record a
        // point.
        int lastTick = this.lastTicks.getOrDefault(rocket, Integer.MIN_VALUE);
        if (rocket.f_19797_ != lastTick) {
            history.add(position);
            this.lastTicks.put(rocket, rocket.f_19797_);
        }
        // Sampling drops consecutive duplicates and keeps the newest 30 points. Writing the result
        // back keeps the stored list bounded: with 31 distinct points, the oldest is discarded.
        List<Vec3> sampled = RocketTrail.sample(history, MAX_POINTS);
        history.clear();
        history.addAll(sampled);
        renderTrail(position, sampled, poses, buffers);

        Vec3 velocity = rocket.m_20184_();
        // Yaw comes from the horizontal velocity components and pitch from vertical speed against
        // horizontal speed, negated, so the model points along its travel direction.
        double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        float yaw = (float) Mth.m_14136_(velocity.f_82479_, velocity.f_82481_);
        float pitch = (float) -Mth.m_14136_(velocity.f_82480_, horizontal);
        poses.m_85836_();
        poses.m_252781_(Axis.f_252436_.m_252961_(yaw));
        poses.m_252781_(Axis.f_252529_.m_252961_(pitch));
        poses.m_85841_(2.15F, 2.15F, 2.15F);
        this.model.m_6973_(rocket, 0.0F, 0.0F, rocket.f_19797_ + partialTick, 0.0F, 0.0F);
        this.model.renderBody(poses, ItemRenderer.m_115222_(buffers, RenderType.m_110458_(MODEL_LAYER_TEXTURE), false, false), light, 0xffffffff);
        // The core uses a fixed packed light and colour instead of the world light that the body
        // receives.
        this.model.renderCore(poses, buffers.m_6299_(RenderType.m_234338_(MODEL_LAYER_TEXTURE)), 0x00f000f0, 0xffffb03a);
        poses.m_85849_();
        super.m_7392_(rocket, entityYaw, partialTick, poses, buffers, light);
    }

    /**
     * Points are ordered oldest first, so higher i is newer. Each consecutive pair becomes a quad
     * whose half-width 0.58 + i*0.028 and alpha 55 + i*22 grow toward the rocket: at i = 1 that is
     * 0.608 and 77, and from i = 9 on alpha clamps at 240.
     */
    private static void renderTrail(Vec3 rocketPosition, List<Vec3> points, PoseStack poses, MultiBufferSource buffers) {
        if (points.size() < 2) return;
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        VertexConsumer sink = buffers.m_6299_(RenderType.m_234338_(TRAIL));
        PoseStack.Pose pose = poses.m_85850_();
        for (int i = 1; i < points.size(); i++) {
            Vec3 a = points.get(i - 1).m_82546_(rocketPosition);
            Vec3 b = points.get(i).m_82546_(rocketPosition);
            Vec3 segment = b.m_82546_(a);
            Vec3 towardCamera = camera.m_82546_(points.get(i)).m_82541_();
            // Crossing the segment with the direction to the camera gives a sideways vector, so
            // each quad faces the viewer.
            Vec3 side = segment.m_82537_(towardCamera).m_82541_().m_82490_(0.58 + i * 0.028);
            // A segment pointing straight at the camera, or with no length, yields almost no side
            // vector and is skipped.
            if (side.m_82556_() < 0.000001) continue;
            int alpha = Mth.m_14045_(55 + i * 22, 0, 240);
            vertex(sink, pose, a.m_82549_(side), 0.0F, 0.0F, alpha);
            vertex(sink, pose, a.m_82546_(side), 0.0F, 1.0F, alpha);
            vertex(sink, pose, b.m_82546_(side), 1.0F, 1.0F, alpha);
            vertex(sink, pose, b.m_82549_(side), 1.0F, 0.0F, alpha);
        }
    }

    /**
     * Emits one trail vertex with the fixed colour 255, 112, 24 and the segment's alpha; u runs
     * along the segment and v across it.
     */
    private static void vertex(VertexConsumer sink, PoseStack.Pose pose, Vec3 point, float u, float v, int alpha) {
        sink.m_252986_(pose.m_252922_(), (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(255, 112, 24, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0x00f000f0)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull MechaRocketEntity entity) {
        return MODEL_LAYER_TEXTURE;
    }
}
