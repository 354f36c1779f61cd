// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.ClipContext: a ray for BlockGetter.clip and which shapes it tests.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
    }

    /** getFrom. */
    public Vec3 m_45702_() {
        return from;
    }

    /** getTo. */
    public Vec3 m_45693_() {
        return to;
    }

    /** getBlockShape: the shape of the block this ray tests. */
    public VoxelShape shape(BlockState state, BlockGetter level, BlockPos pos) {
        // VISUAL tests the same shape as OUTLINE here; vanilla tests the block's visual shape for
        // it.
        return block == Block.COLLIDER
                ? state.m_60734_().m_5939_(state, level, pos, collisionContext)
                : state.m_60734_().m_5940_(state, level, pos, collisionContext);
    }

    /** Which block shape a ray tests. */
    public enum Block {
        COLLIDER,
        OUTLINE,
        VISUAL
    }

    /** Which fluids a ray stops at; the stand-in level holds no fluids. */
    public enum Fluid {
        NONE,
        SOURCE_ONLY,
        ANY
    }
}
