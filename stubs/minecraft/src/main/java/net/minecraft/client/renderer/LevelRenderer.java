// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.LevelRenderer: draws one frame of one entity or block entity.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Builds each type's renderer once, from the providers the client setup events registered (and
 * the player renderer), and draws single frames into a {@link CountingBufferSource}. The pose
 * stack starts at the world origin, so drawn bounds are world coordinates; the camera that culls
 * is set by {@link #prepareCullFrustum}.
 */
public class LevelRenderer {
    /** Full sky and block light. */
    public static final int FULL_BRIGHT = 15728880;
    /** The default field of view in degrees, the window's aspect and the near plane. */
    private static final float FOV = 70.0F;
    private static final float ASPECT = 16.0F / 9.0F;
    private static final float NEAR = 0.05F;

    private final Map<EntityType<?>, EntityRendererProvider<?>> entityProviders;
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityProviders;
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private Frustum frustum;
    private Vec3 camera = Vec3.f_82478_;

    public LevelRenderer(Map<EntityType<?>, EntityRendererProvider<?>> entityProviders,
            Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityProviders,
            Map<ModelLayerLocation, Supplier<LayerDefinition>> layers) {
        this.entityProviders = new LinkedHashMap<>(entityProviders);
        EntityRendererProvider<Player> players = PlayerRenderer::new;
        this.entityProviders.putIfAbsent(EntityType.f_20532_, players);
        this.blockEntityProviders = blockEntityProviders;
        Map<ModelLayerLocation, LayerDefinition> baked = new LinkedHashMap<>();
        layers.forEach((location, definition) -> baked.put(location, definition.get()));
        this.context = new EntityRendererProvider.Context(baked);
    }

    /**
     * prepareCullFrustum: the view volume of a camera at {@code eyes}, turned by yaw and pitch (degrees) as
     * the game turns it, reaching as far as the render distance.
     */
    public void prepareCullFrustum(Vec3 eyes, float yaw, float pitch) {
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(pitch)).rotateY((float) Math.toRadians(yaw + 180.0F));
        float far = Minecraft.m_91087_().f_91066_.m_231984_().m_231551_() * 16.0F * 4.0F;
        // Field of view and aspect are fixed here, while the game takes them from the options and
        // the window.
        frustum = new Frustum(view, new Matrix4f().perspective((float) Math.toRadians(FOV), ASPECT, NEAR, far));
        frustum.prepare(eyes.f_82479_, eyes.f_82480_, eyes.f_82481_);
        camera = eyes;
    }

    /**
     * shouldRender: an entity that the client's player rides, directly or through another vehicle, is
     * always drawn; for any other the entity's renderer decides whether it is in view of the camera.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean shouldRender(Entity entity) {
        for (Entity vehicle = Minecraft.m_91087_().f_91074_.m_20202_(); vehicle != null; vehicle = vehicle.m_20202_()) {
            if (vehicle == entity) {
                return true;
            }
        }
        EntityRenderer renderer = entityRenderer(entity);
        return renderer.m_5523_(entity, frustum, camera.f_82479_, camera.f_82480_, camera.f_82481_);
    }

    /**
     * Whether a block entity is drawn: its block's centre within the renderer's view distance, and the
     * block in view unless the renderer draws it off screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean shouldRender(BlockEntity blockEntity) {
        BlockEntityRenderer renderer = blockEntityRenderer(blockEntity);
        AABB block = new AABB(blockEntity.m_58899_());
        double distance = renderer.m_142163_();
        return block.m_82399_().m_82557_(camera) < distance * distance
                && (renderer.m_5932_(blockEntity) || frustum.m_113029_(block));
    }

    /** Draws one frame of the entity at the given partial tick; fails when no renderer is registered for its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CountingBufferSource renderEntity(Entity entity, float partialTick) {
        EntityRenderer renderer = entityRenderer(entity);
        CountingBufferSource buffers = new CountingBufferSource();
        PoseStack poseStack = new PoseStack();
        // The game lerps the position by partial tick and subtracts the camera; this uses the
        // current position in world coordinates.
        poseStack.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        // Light is always full-bright here, while the game passes the light at the entity's
        // position.
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
        return buffers;
    }

    /** Draws one frame of the block entity, from its block's corner. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CountingBufferSource renderBlockEntity(BlockEntity blockEntity, float partialTick) {
        BlockEntityRenderer renderer = blockEntityRenderer(blockEntity);
        CountingBufferSource buffers = new CountingBufferSource();
        PoseStack poseStack = new PoseStack();
        BlockPos pos = blockEntity.m_58899_();
        poseStack.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
        return buffers;
    }

    private EntityRenderer<?> entityRenderer(Entity entity) {
        return entityRenderers.computeIfAbsent(entity.m_6095_(), type -> {
            EntityRendererProvider<?> provider = entityProviders.get(type);
            if (provider == null) {
                throw new IllegalStateException("No renderer registered for " + type);
            }
            return provider.create(context);
        });
    }

    private BlockEntityRenderer<?> blockEntityRenderer(BlockEntity blockEntity) {
        return blockEntityRenderers.computeIfAbsent(blockEntity.m_58903_(), type -> {
            BlockEntityRendererProvider<?> provider = blockEntityProviders.get(type);
            if (provider == null) {
                throw new IllegalStateException("No block entity renderer registered for " + type);
            }
            return provider.create(new BlockEntityRendererProvider.Context());
        });
    }
}
