/*
 * Computes the area effect when cryo armour ends: the distance from a point to the nearest of
 * several boxes, plus reach, damage and slow values. These grow with stage and depend on the break
 * cause. Tuning comes from the active balance data, with defaults when none is loaded.
 */
package net.ixvara.ce.weapon;

import java.util.List;

import net.ixvara.ce.data.MechaBalance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CryoNova {
    private CryoNova() {
    }

    public static double distanceToSurfaces(Vec3 point, List<AABB> surfaces) {
        // Returns infinity when there is nothing to measure to, and null boxes are skipped. A
        // point inside any box gives 0, and only the smallest squared distance is rooted.
        if (point == null || surfaces == null || surfaces.isEmpty()) return Double.POSITIVE_INFINITY;
        double nearest = Double.POSITIVE_INFINITY;
        for (AABB surface : surfaces) {
            if (surface != null) nearest = Math.min(nearest, distanceToBoxSquared(surface, point));
        }
        return Math.sqrt(nearest);
    }

    public static double distanceToBoxSquared(AABB surface, Vec3 point) {
        // On each axis the gap is how far the point lies outside the box's span, or zero inside
        // it. For a box spanning x 0..2, a point at x 5 gives a gap of 3.
        double x = Math.max(Math.max(surface.f_82288_ - point.f_82479_, point.f_82479_ - surface.f_82291_), 0.0);
        double y = Math.max(Math.max(surface.f_82289_ - point.f_82480_, point.f_82480_ - surface.f_82292_), 0.0);
        double z = Math.max(Math.max(surface.f_82290_ - point.f_82481_, point.f_82481_ - surface.f_82293_), 0.0);
        return x * x + y * y + z * z;
    }

    public static float reach(int stage, CryoBreakCause cause) {
        if (cause == CryoBreakCause.RESET) return 0.0F;
        MechaBalance.CryoNova cfg = config();
        float value = lerp(stage, cfg.breakReachMin(), cfg.breakReachMax());
        // Natural expiry reaches three quarters as far, and reset reaches nothing.
        return cause == CryoBreakCause.NATURAL_EXPIRY ? value * 0.75F : value;
    }

    public static float damage(int stage, CryoBreakCause cause) {
        // Only an HP break deals damage.
        if (cause != CryoBreakCause.HP_BREAK) return 0.0F;
        MechaBalance.CryoNova cfg = config();
        return lerp(stage, cfg.breakDamageMin(), cfg.breakDamageMax());
    }

    public static int slowTicks(CryoBreakCause cause) {
        return switch (cause) {
            case HP_BREAK -> config().breakSlowTicks();
            case NATURAL_EXPIRY -> config().expirySlowTicks();
            case RESET -> 0;
        };
    }

    public static int slowAmplifier(CryoBreakCause cause) {
        return cause == CryoBreakCause.HP_BREAK ? 1 : 0;
    }

    private static float lerp(int stage, float min, float max) {
        // Stage clamps to 1..5 and maps linearly: stage 1 gives min, 5 gives max and 3 the
        // midpoint.
        int normalized = Mth.m_14045_(stage, 1, 5);
        return min + (max - min) * (normalized - 1) / 4.0F;
    }

    private static MechaBalance.CryoNova config() {
        MechaBalance active = MechaBalance.active();
        // Falls back to the defaults when no balance is active or it has no specials section.
        return active == null || active.specials() == null ? MechaBalance.CryoNova.DEFAULT : active.specials().cryoNova();
    }
}
