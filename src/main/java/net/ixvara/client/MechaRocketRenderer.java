/*
 * Draws each rocket in three steps during render. It first keeps a per-entity list of past
 * positions, adding one point per entity tick and thinning the list with RocketTrail.sample. It
 * then draws that list as camera-facing quads around the entity's render origin. Last, it turns
 * the pose to match the velocity, scales it and draws the body and a full-bright core from
 * MechaRocketModel. The history and tick maps are weakly keyed by the entity, so they persist
 * across frames only while the entity object is still referenced.
 */
package net.ixvara.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.ixvara.IxvaRa;
import net.ixvara.entity.MechaRocketEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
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

/**
 * Renders an in-flight rocket: the finned body (the {@code mecha_rocket}
 * layer), a glowing core, and a ribbon of fire trailing along the rocket's
 * recent positions.
 *
 * <p>The trail is drawn before the model is rotated to face the flight direction.
 */
public final class MechaRocketRenderer extends EntityRenderer<MechaRocketEntity> {
    public static final ResourceLocation MODEL_LAYER_TEXTURE = IxvaRa.id("textures/entity/mecha_rocket.png");
    private static final ResourceLocation TRAIL = IxvaRa.id("textures/particle/fire_trail.png");
    /**
     * The point limit that is passed to RocketTrail.sample each frame.
     */
    private static final int MAX_POINTS = 30;
    private final MechaRocketModel model;
    private final Map<MechaRocketEntity, List<Vec3>> histories = new WeakHashMap<>();
    /**
     * Holds the tickCount at which each rocket last added a point, so frames that fall within one
     * tick do not add duplicates.
     */
    private final Map<MechaRocketEntity, Integer> lastTicks = new WeakHashMap<>();

    public MechaRocketRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new MechaRocketModel(context.bakeLayer(MechaRenderers.ROCKET_LAYER));
        this.shadowRadius = 0.45F;
    }

    @Override
    public void render(MechaRocketEntity rocket, float entityYaw, float partialTick, @NotNull PoseStack poses, @NotNull MultiBufferSource buffers, int light) {
        // The interpolated position, which both the trail points and the origin they are drawn
        // relative to use.
        Vec3 position = rocket.getPosition(partialTick);

        List<Vec3> history = this.histories.computeIfAbsent(rocket, key -> new ArrayList<>());
        // Integer.MIN_VALUE as the default makes the first frame for a new rocket always add a
        // point.
        int lastTick = this.lastTicks.getOrDefault(rocket, Integer.MIN_VALUE);
        if (rocket.tickCount != lastTick) {
            // Append the current position once per entity tick, not once per frame.
            history.add(position);
            this.lastTicks.put(rocket, rocket.tickCount);
        }
        List<Vec3> sampled = RocketTrail.sample(history, MAX_POINTS);
        // The stored history is replaced by the sampled list, so the next frame adds to and
        // samples the thinned points.
        history.clear();
        history.addAll(sampled);
        // Drawn before the push and rotation below, so the trail quads are in unrotated, unscaled
        // world offsets from the entity origin.
        renderTrail(position, sampled, poses, buffers);

        Vec3 velocity = rocket.getDeltaMovement();
        double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        // Yaw is measured from +z toward +x. Example: velocity (1, 0, 0) gives atan2(1, 0) = π/2;
        // velocity (0, 0, 1) gives 0.
        float yaw = (float) Mth.atan2(velocity.x, velocity.z);
        // Negated so that climbing pitches the nose up. Example: velocity (0, 1, 0) has horizontal
        // speed 0, so pitch is -atan2(1, 0) = -π/2.
        float pitch = (float) -Mth.atan2(velocity.y, horizontalSpeed);

        poses.pushPose();
        poses.mulPose(Axis.YP.rotation(yaw));
        poses.mulPose(Axis.XP.rotation(pitch));
        poses.scale(2.15F, 2.15F, 2.15F);
        this.model.setupAnim(rocket, 0.0F, 0.0F, rocket.tickCount + partialTick, 0.0F, 0.0F);
        // With both glint flags false, this gives the plain cutout buffer for the model texture.
        this.model.renderBody(poses, ItemRenderer.getFoilBufferDirect(buffers, RenderType.entityCutoutNoCull(MODEL_LAYER_TEXTURE), false, false), light, 0xFFFFFFFF);
        // The core ignores world light: it uses FULL_BRIGHT and an emissive translucent type with
        // a fixed orange tint.
        this.model.renderCore(poses, buffers.getBuffer(RenderType.entityTranslucentEmissive(MODEL_LAYER_TEXTURE)), LightTexture.FULL_BRIGHT, 0xFFFFB03A);
        poses.popPose();

        super.render(rocket, entityYaw, partialTick, poses, buffers, light);
    }

    private static void renderTrail(Vec3 rocketPosition, List<Vec3> points, PoseStack poses, MultiBufferSource buffers) {
        // A segment needs two points, so a rocket on its first tick draws no trail.
        if (points.size() < 2)
            return;
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        VertexConsumer sink = buffers.getBuffer(RenderType.entityTranslucentEmissive(TRAIL));
        PoseStack.Pose pose = poses.last();
        for (int i = 1; i < points.size(); i++) {
            // Points are in world space, but the pose is at the entity's render origin, so each
            // point is moved relative to the rocket's interpolated position.
            Vec3 a = points.get(i - 1).subtract(rocketPosition), b = points.get(i).subtract(rocketPosition);
            Vec3 segment = b.subtract(a), toCamera = camera.subtract(points.get(i)).normalize();
            // The cross product with the view direction gives a half-width vector that faces the
            // quad toward the camera. Half-width grows with the index: 0.608 at i = 1 and 1.392 at
            // i = 29.
            Vec3 side = segment.cross(toCamera).normalize().scale(0.58 + i * 0.028);
            // Skips a segment that has zero length or runs along the line of sight, where the
            // cross product collapses and the quad would have no width.
            if (side.lengthSqr() < 1.0E-6)
                continue;
            // Example: i = 1 gives 77 and i = 8 gives 231; from i = 9 on, 253 and above clamp to
            // 240.
            int alpha = Mth.clamp(55 + i * 22, 0, 240);
            // The four corners go a+side, a-side, b-side, b+side, so u runs along the segment and
            // v runs across it.
            vertex(sink, pose, a.add(side), 0.0F, 0.0F, alpha);
            vertex(sink, pose, a.subtract(side), 0.0F, 1.0F, alpha);
            vertex(sink, pose, b.subtract(side), 1.0F, 1.0F, alpha);
            vertex(sink, pose, b.add(side), 1.0F, 0.0F, alpha);
        }
    }

    private static void vertex(VertexConsumer sink, PoseStack.Pose pose, Vec3 point, float u, float v, int alpha) {
        // Every trail vertex gets the same orange color, full-bright light and an up-facing
        // normal; only alpha and UV vary.
        sink.addVertex(pose, (float) point.x, (float) point.y, (float) point.z).setColor(255, 112, 24, alpha)
                .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(pose, 0.0F, 1.0F, 0.0F);
    }

    @Override
    @NotNull
    public ResourceLocation getTextureLocation(@NotNull MechaRocketEntity entity) {
        return MODEL_LAYER_TEXTURE;
    }
}
