// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.blockentity.BlockEntityRenderer: draws one kind of block entity.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Draws a block entity, with the pose stack placed at its block's corner. */
public interface BlockEntityRenderer<T extends BlockEntity> {

    /** render. */
    void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light,
            int overlay);

    /** shouldRenderOffScreen: whether to draw even when the block itself is out of view. */
    default boolean m_5932_(T blockEntity) {
        return false;
    }

    /** getViewDistance, in blocks. */
    default int m_142163_() {
        return 64;
    }
}
