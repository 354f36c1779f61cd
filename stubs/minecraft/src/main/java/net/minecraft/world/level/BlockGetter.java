// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.BlockGetter: read access to blocks, with ray clipping.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    /** getBlockState. */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity, or null. */
    BlockEntity m_7702_(BlockPos pos);

    /**
     * clip: walks the blocks along the segment and returns the first face hit on a block's shape
     * (collision or outline shape, as the context asks), or a miss at the end point.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        // The context's fluid setting is never read here, whereas Minecraft's clip also tests
        // fluid shapes and returns whichever of the block and fluid hits is nearer.
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_);
        int endY = (int) Math.floor(to.f_82480_);
        int endZ = (int) Math.floor(to.f_82481_);
        int stepX = (int) Math.signum(delta.f_82479_);
        int stepY = (int) Math.signum(delta.f_82480_);
        int stepZ = (int) Math.signum(delta.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0D / delta.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0D / delta.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0D / delta.f_82481_);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0D - frac(from.f_82479_) : frac(from.f_82479_));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0D - frac(from.f_82480_) : frac(from.f_82480_));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0D - frac(from.f_82481_) : frac(from.f_82481_));
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 1;
        for (int i = 0; i <= guard; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            BlockHitResult hit = state.m_60795_() ? null : clipBlock(from, to, pos, context.shape(state, this, pos));
            if (hit != null) {
                return hit;
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.m_82426_(to, nearestFacing(delta), BlockPos.m_274446_(to));
    }

    private static double frac(double value) {
        return value - Math.floor(value);
    }

    /** The nearest entry into one block's shape along the segment, or null. */
    private static BlockHitResult clipBlock(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB local : shape.m_83299_()) {
            AABB box = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (clip.isEmpty()) {
                continue;
            }
            Vec3 at = clip.get();
            double distance = from.m_82557_(at);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new BlockHitResult(at, faceOf(box, at, to.m_82546_(from)), pos, box.m_82390_(from));
            }
        }
        return best;
    }

    /** The face of the box that the point lies on, the one the segment enters through. */
    private static Direction faceOf(AABB box, Vec3 at, Vec3 delta) {
        double eps = 1.0E-7D;
        if (delta.f_82479_ > 0 && Math.abs(at.f_82479_ - box.f_82288_) < eps) return Direction.WEST;
        if (delta.f_82479_ < 0 && Math.abs(at.f_82479_ - box.f_82291_) < eps) return Direction.EAST;
        if (delta.f_82480_ > 0 && Math.abs(at.f_82480_ - box.f_82289_) < eps) return Direction.DOWN;
        if (delta.f_82480_ < 0 && Math.abs(at.f_82480_ - box.f_82292_) < eps) return Direction.UP;
        if (delta.f_82481_ > 0 && Math.abs(at.f_82481_ - box.f_82290_) < eps) return Direction.NORTH;
        if (delta.f_82481_ < 0 && Math.abs(at.f_82481_ - box.f_82293_) < eps) return Direction.SOUTH;
        return nearestFacing(delta.m_82490_(-1.0D));
    }

    /** The direction closest to the vector. */
    private static Direction nearestFacing(Vec3 v) {
        double ax = Math.abs(v.f_82479_);
        double ay = Math.abs(v.f_82480_);
        double az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
