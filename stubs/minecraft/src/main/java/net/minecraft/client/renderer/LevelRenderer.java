// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.LevelRenderer: draws one frame of one entity or block entity.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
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

/**
 * Builds each type's renderer once, from the providers the client setup events registered (and
 * the player renderer), and draws single frames into a {@link CountingBufferSource}. The camera
 * stands at the world origin, so drawn bounds are world coordinates.
 */
public class LevelRenderer {
    /** Full sky and block light. */
    public static final int FULL_BRIGHT = 15728880;

    private final Map<EntityType<?>, EntityRendererProvider<?>> entityProviders;
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityProviders;
    private final EntityRendererProvider.Context context;
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();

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

    /** Draws one frame of the entity at the given partial tick; fails when no renderer is registered for its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CountingBufferSource renderEntity(Entity entity, float partialTick) {
        EntityRenderer renderer = entityRenderers.computeIfAbsent(entity.m_6095_(), type -> {
            EntityRendererProvider<?> provider = entityProviders.get(type);
            if (provider == null) {
                throw new IllegalStateException("No renderer registered for " + type);
            }
            return provider.create(context);
        });
        CountingBufferSource buffers = new CountingBufferSource();
        PoseStack poseStack = new PoseStack();
        poseStack.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
        return buffers;
    }

    /** Draws one frame of the block entity, from its block's corner. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CountingBufferSource renderBlockEntity(BlockEntity blockEntity, float partialTick) {
        BlockEntityRenderer renderer = blockEntityRenderers.computeIfAbsent(blockEntity.m_58903_(), type -> {
            BlockEntityRendererProvider<?> provider = blockEntityProviders.get(type);
            if (provider == null) {
                throw new IllegalStateException("No block entity renderer registered for " + type);
            }
            return provider.create(new BlockEntityRendererProvider.Context());
        });
        CountingBufferSource buffers = new CountingBufferSource();
        PoseStack poseStack = new PoseStack();
        BlockPos pos = blockEntity.m_58899_();
        poseStack.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
        return buffers;
    }
}
