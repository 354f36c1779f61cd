/*
 * Supplies the particle counts and ring offsets for the Fire Breath terminal burst and places fire
 * around its impact point. Ignition walks a fixed list of a centre plus two rings, snaps each
 * offset to a block column and searches that column for a cell passing the state test above a
 * block that does not. It places fire there only when the fire state's placement check passes, and
 * returns how many were placed.
 */
package net.ixvara.original.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Effect values and block ignition for the Fire Breath terminal burst.
 */
public final class FireBurst {
    private FireBurst() {
    }

    /** Uses the vanilla explosion sprite. */
    public static boolean usesVanillaExplosionSprite() {
        return true;
    }

    public static float blockRadius() {
        return 3.25F;
    }

    /** The burst ignites blocks but deals no entity damage. */
    public static boolean damagesEntities() {
        return false;
    }

    public static int flameCount(float radius) {
        // Negative radii count as 0; a radius of 3.25 gives 48 + round(26) = 74 flames.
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

    public static List<Vec3> ring(double radius, int points) {
        int count = Math.max(1, points);
        List<Vec3> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Points are evenly spaced from the +x axis around the y axis, and a count below 1
            // still yields one point.
            double angle = Math.PI * 2.0D * i / count;
            out.add(new Vec3(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius));
        }
        return List.copyOf(out);
    }

    // Server-side ignition: centre, inner ring of 8 and outer ring of 4.
    public static int fireCount() {
        return 1 + 8 + 4;
    }

    public static double fireRadius() {
        return 2.5D;
    }

    public static List<Vec3> fireOffsets() {
        List<Vec3> out = new ArrayList<>(fireCount());
        // Centre, eight offsets at 1.5 and four at fireRadius, matching the 13 of fireCount.
        out.add(Vec3.f_82478_);
        out.addAll(ring(1.5D, 8));
        out.addAll(ring(fireRadius(), 4));
        return List.copyOf(out);
    }

    public static int ignite(Level level, Vec3 origin) {
        // Null input, the level flag and the game rule each stop ignition with nothing placed.
        if (level == null || origin == null || level.f_46443_) return 0;
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) return 0;

        BlockPos base = BlockPos.m_274446_(origin);
        int placed = 0;
        for (Vec3 offset : fireOffsets()) {
            // Offsets are rounded to whole blocks: 2.5 rounds to 3 but -2.5 rounds to -2, so the
            // outer ring is not symmetric about the centre.
            BlockPos column = base.m_7918_(
                (int) Math.round(offset.f_82479_), 0, (int) Math.round(offset.f_82481_));
            BlockPos at = surface(level, column);
            if (at == null) continue;
            BlockState current = level.m_8055_(at);
            if (!current.m_60795_() && !current.m_247087_()) continue;
            BlockState fire = BaseFireBlock.m_49245_(level, at);
            // Counts only fires that passed the placement check and that the level accepted.
            if (fire.m_60710_(level, at) && level.m_46597_(at, fire)) placed++;
        }
        return placed;
    }

    private static BlockPos surface(Level level, BlockPos column) {
        // Searches top-down from 2 above to 4 below the base, so the highest qualifying cell of
        // these seven wins; null means none qualified.
        for (int dy = 2; dy >= -4; dy--) {
            BlockPos at = column.m_7918_(0, dy, 0);
            BlockState current = level.m_8055_(at);
            if ((current.m_60795_() || current.m_247087_())
                && !level.m_8055_(at.m_7495_()).m_60795_()) return at;
        }
        return null;
    }
}
