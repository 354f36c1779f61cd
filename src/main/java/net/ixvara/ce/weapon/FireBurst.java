/*
 * Fixed numbers for a fire burst effect, plus placement of fire blocks around a centre. Particle
 * counts grow with radius. ring builds evenly spaced points on a horizontal circle, and
 * fireOffsets joins a centre, an inner ring of 8 and an outer ring of 4 into 13 spots. ignite
 * turns each spot into a block column, finds a free block resting on something solid near it, and
 * sets fire there.
 */
package net.ixvara.ce.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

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

    public static int flameCount(float radius) {
        // A radius below zero counts as zero. Radius 3.25 gives 48 + 26 = 74 flames.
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
        // There is always at least one point. Point 0 lies on +x and the angle steps by 2π/count,
        // so 4 points sit at 0, 90, 180 and 270 degrees.
        int count = Math.max(1, points);
        List<Vec3> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double theta = Math.PI * 2.0 * i / count;
            out.add(new Vec3(Math.cos(theta) * radius, 0.0, Math.sin(theta) * radius));
        }
        return List.copyOf(out);
    }

    public static int fireCount() {
        return 13;
    }

    public static double fireRadius() {
        return 2.5;
    }

    public static List<Vec3> fireOffsets() {
        // Centre first, then 8 points at 1.5, then 4 at fireRadius, which matches fireCount of 13.
        List<Vec3> out = new ArrayList<>(fireCount());
        out.add(Vec3.f_82478_);
        out.addAll(ring(1.5, 8));
        out.addAll(ring(fireRadius(), 4));
        return List.copyOf(out);
    }

    public static int ignite(Level level, Vec3 centre) {
        // Returns how many fires were set. Nothing happens on the client, with null input, or when
        // the checked game rule is off.
        if (level == null || centre == null || level.f_46443_) return 0;
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) return 0;
        BlockPos origin = BlockPos.m_274446_(centre);
        int placed = 0;
        for (Vec3 offset : fireOffsets()) {
            // Offsets are rounded to whole blocks with Math.round, which rounds halves up. The
            // outer ring at 2.5 therefore lands at x +3 and -2, and the inner point at 1.5 on +x
            // lands at 2.
            BlockPos target = origin.m_7918_((int) Math.round(offset.f_82479_), 0, (int) Math.round(offset.f_82481_));
            BlockPos burn = surface(level, target);
            if (burn == null) continue;
            BlockState existing = level.m_8055_(burn);
            if (!existing.m_60795_() && !existing.m_247087_()) continue;
            BlockState fire = BaseFireBlock.m_49245_(level, burn);
            // Only placements that can survive there and that the level accepts are counted.
            if (fire.m_60710_(level, burn) && level.m_46597_(burn, fire)) placed++;
        }
        return placed;
    }

    /**
     * Scans from two blocks above down to four below. Returns the highest air or replaceable block
     * that rests on a non-air block, or null if there is none in that span.
     */
    private static BlockPos surface(Level level, BlockPos column) {
        for (int dy = 2; dy >= -4; dy--) {
            BlockPos candidate = column.m_7918_(0, dy, 0);
            BlockState state = level.m_8055_(candidate);
            if ((state.m_60795_() || state.m_247087_()) && !level.m_8055_(candidate.m_7495_()).m_60795_())
                return candidate;
        }
        return null;
    }
}
