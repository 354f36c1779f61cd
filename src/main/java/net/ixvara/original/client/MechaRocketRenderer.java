/*
 * Draws each rocket per frame as a camera-facing ribbon through its recent positions, then as the
 * spinning model turned along its velocity. Positions are recorded at most once per entity tick
 * into per-rocket lists in weak maps, trimmed by RocketTrail.sample, and drawn relative to the
 * rocket. The model pass pushes the pose stack, rotates and scales it, renders body and core into
 * separate buffers, and pops before the inherited render runs.
 */
package net.ixvara.original.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.entity.MechaRocketEntity;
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

/** Renders the flying rocket, its bright core, and the fire trail it leaves behind. */
public final class MechaRocketRenderer extends EntityRenderer<MechaRocketEntity> {
    public static final ResourceLocation MODEL_LAYER_TEXTURE = IxvaRa.id("textures/entity/mecha_rocket.png");
    private static final ResourceLocation TRAIL = IxvaRa.id("textures/particle/fire_trail.png");
    private static final int MAX_POINTS = 30;

    private final MechaRocketModel model;
    /**
     * Weak keys let a rocket's history and last tick drop out once the entity is no longer
     * referenced, with no explicit cleanup.
     */
    private final Map<MechaRocketEntity, List<Vec3>> histories = new WeakHashMap<>();
    private final Map<MechaRocketEntity, Integer> lastTicks = new WeakHashMap<>();

    public MechaRocketRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new MechaRocketModel(context.m_174023_(MechaRenderers.ROCKET_LAYER));
        f_114477_ = 0.45F;
    }

    @Override
    public void m_7392_(MechaRocketEntity rocket, float entityYaw, float partialTick, @NotNull PoseStack poses,
                        @NotNull MultiBufferSource buffers, int light) {
        Vec3 position = rocket.m_20318_(partialTick);
        List<Vec3> history = histories.computeIfAbsent(rocket, unused -> new ArrayList<>());
        // The MIN_VALUE default makes the first frame for a rocket record a point; later frames in
        // the same tick add nothing, so each tick stores the first frame's interpolated position.
        int lastTick = lastTicks.getOrDefault(rocket, Integer.MIN_VALUE);
        if (rocket.f_19797_ != lastTick) {
            history.add(position);
            lastTicks.put(rocket, rocket.f_19797_);
        }
        // Keep only the most recent distinct points so the history stays bounded.
        List<Vec3> sampled = RocketTrail.sample(history, MAX_POINTS);
        // Writing the sample back keeps the stored list at MAX_POINTS or fewer, so it does not
        // grow while the rocket flies.
        history.clear();
        history.addAll(sampled);
        // Drawn before the push, so the trail uses the unrotated, unscaled pose.
        renderTrail(position, sampled, poses, buffers);

        Vec3 velocity = rocket.m_20184_();
        double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        // Example: velocity (0, 1, 0) has horizontal 0, giving yaw atan2(0, 0) = 0 and pitch
        // -atan2(1, 0) = -π/2.
        float yaw = (float) Mth.m_14136_(velocity.f_82479_, velocity.f_82481_);
        float pitch = (float) -Mth.m_14136_(velocity.f_82480_, horizontal);
        poses.m_85836_();
        // Yaw goes first, so the pitch tilts the model inside the already turned frame.
        poses.m_252781_(Axis.f_252436_.m_252961_(yaw));
        poses.m_252781_(Axis.f_252529_.m_252961_(pitch));
        // Scaled up so the small rocket model stays visible from a distance.
        poses.m_85841_(2.15F, 2.15F, 2.15F);
        model.m_6973_(rocket, 0.0F, 0.0F, rocket.f_19797_ + partialTick, 0.0F, 0.0F);
        model.renderBody(poses, ItemRenderer.m_115222_(buffers, RenderType.m_110458_(MODEL_LAYER_TEXTURE), false, false),
                light, 0xFFFFFFFF);
        model.renderCore(poses, buffers.m_6299_(RenderType.m_234338_(MODEL_LAYER_TEXTURE)),
                15728880, 0xFFFFB03A);
        poses.m_85849_();
        super.m_7392_(rocket, entityYaw, partialTick, poses, buffers, light);
    }

    private static void renderTrail(Vec3 rocketPosition, List<Vec3> points, PoseStack poses, MultiBufferSource buffers) {
        // Fewer than two points make no segment.
        if (points.size() < 2) {
            return;
        }
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        VertexConsumer sink = buffers.m_6299_(RenderType.m_234338_(TRAIL));
        PoseStack.Pose pose = poses.m_85850_();
        for (int i = 1; i < points.size(); i++) {
            // Points come oldest first, so a higher i is newer and wider: half-width 0.608 at i =
            // 1, 1.392 at i = 29.
            Vec3 a = points.get(i - 1).m_82546_(rocketPosition);
            Vec3 b = points.get(i).m_82546_(rocketPosition);
            Vec3 segment = b.m_82546_(a);
            Vec3 towardCamera = camera.m_82546_(points.get(i)).m_82541_();
            // Crossing the segment with the direction to the camera gives a sideways vector, so
            // each quad faces the viewer; a zero segment or one pointing at the camera yields a
            // near-zero vector and is skipped below.
            Vec3 side = segment.m_82537_(towardCamera).m_82541_().m_82490_(0.58 + i * 0.028);
            if (side.m_82556_() < 1.0E-6) {
                continue;
            }
            // Newer segments are wider and more opaque.
            int alpha = Mth.m_14045_(55 + i * 22, 0, 240);
            // Corners run a+side, a-side, b-side, b+side, with u along the segment and v across
            // it.
            vertex(sink, pose, a.m_82549_(side), 0.0F, 0.0F, alpha);
            vertex(sink, pose, a.m_82546_(side), 0.0F, 1.0F, alpha);
            vertex(sink, pose, b.m_82546_(side), 1.0F, 1.0F, alpha);
            vertex(sink, pose, b.m_82549_(side), 1.0F, 0.0F, alpha);
        }
    }

    private static void vertex(VertexConsumer sink, PoseStack.Pose pose, Vec3 point, float u, float v, int alpha) {
        sink.m_252986_(pose.m_252922_(), (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(255, 112, 24, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull MechaRocketEntity entity) {
        return MODEL_LAYER_TEXTURE;
    }
}
