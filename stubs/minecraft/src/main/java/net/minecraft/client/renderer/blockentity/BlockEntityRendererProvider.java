// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: builds a block entity renderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes the renderer for one block entity type. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {

    /**
     * This Context is empty, unlike the game's.
     */
    BlockEntityRenderer<T> create(Context context);

    /** What block entity renderers are built with. */
    final class Context {
    }
}
