/*
 * Holds the Fire Blaster's fixed effect sizes and particle counts and places fire blocks around an
 * impact point. The fire offsets are a center plus two rings built with the same ring helper used
 * for visual rings. Placement runs on the server only, honours the mob griefing rule and searches
 * a short vertical window for a surface in each column.
 */
package net.ixvara.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Fire Blaster terrain and feedback math. */
public final class FireBurst {
    private FireBurst() {
    }

    public static boolean usesVanillaExplosionSprite() {
        return true;
    }

    public static float blockRadius() {
        return 3.25F;
    }

    public static boolean damagesEntities() {
        return false;
    }

    /**
     * Counts grow linearly with the radius, and a negative radius counts as zero. At the 3.25
     * block radius this gives 48 + 26 = 74 flames.
     */
    public static int flameCount(float radius) {
        return 48 + Math.round(Math.max(0.0F, radius) * 8.0F);
    }

    public static int lavaCount(float radius) {
        return 36 + Math.round(Math.max(0.0F, radius) * 6.0F);
    }

    public static int flightLavaPerTick() {
        return 4;
    }

    public static int smokeCount(float radius) {
        return 16 + Math.round(Math.max(0.0F, radius) * 4.0F);
    }

    public static int ringPoints(float radius) {
        return 24 + Math.round(Math.max(0.0F, radius) * 4.0F);
    }

    /**
     * Points sit evenly on a flat circle in the XZ plane, starting on +X.
     */
    public static List<Vec3> ring(double radius, int points) {
        // Zero or negative point counts still produce one point, at (radius, 0, 0).
        int count = Math.max(1, points);
        List<Vec3> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count;
            out.add(new Vec3(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius));
        }
        return List.copyOf(out);
    }

    public static int fireCount() {
        return 13;
    }

    public static double fireRadius() {
        return 2.5;
    }

    /** Fire placement offsets: center, eight at 1.5, four at 2.5. */
    public static List<Vec3> fireOffsets() {
        // One center plus 8 + 4 ring points gives the 13 reported by fireCount.
        List<Vec3> out = new ArrayList<>(fireCount());
        out.add(Vec3.ZERO);
        out.addAll(ring(1.5, 8));
        out.addAll(ring(fireRadius(), 4));
        return List.copyOf(out);
    }

    /** Uses {@code mobGriefing}, vanilla fire survival/placement, and never damages entities. */
    public static int ignite(Level level, Vec3 center) {
        // Client levels and null input place nothing and return 0.
        if (level == null || center == null || level.isClientSide) return 0;
        if (!level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return 0;
        BlockPos base = BlockPos.containing(center);
        int placed = 0;
        for (Vec3 offset : fireOffsets()) {
            // Offsets are rounded to whole-block columns, so fractional ring positions such as
            // 1.06 snap to 1 and may share columns with nearby offsets.
            BlockPos column = base.offset((int) Math.round(offset.x), 0, (int) Math.round(offset.z));
            // A column with no usable surface in the search window is skipped.
            BlockPos at = surface(level, column);
            if (at == null) continue;
            BlockState current = level.getBlockState(at);
            // The surface search already checked this cell; this re-read guards the cell before
            // the fire state is chosen.
            if (!current.isAir() && !current.canBeReplaced()) continue;
            BlockState fire = BaseFireBlock.getState(level, at);
            // A fire counts only if vanilla says it can survive there and the block set succeeds.
            if (fire.canSurvive(level, at) && level.setBlockAndUpdate(at, fire)) placed++;
        }
        return placed;
    }

    private static BlockPos surface(Level level, BlockPos column) {
        // Scans from two blocks above down to four below, so the highest open cell resting on a
        // non-air block wins.
        for (int dy = 2; dy >= -4; dy--) {
            BlockPos at = column.offset(0, dy, 0);
            BlockState current = level.getBlockState(at);
            if ((current.isAir() || current.canBeReplaced())
                    && !level.getBlockState(at.below()).isAir()) return at;
        }
        return null;
    }
}
