/*
 * Computes the distance from an impact to the nearest of a set of boxes, and the reach, damage and
 * slow of the nova released when Cryo Armor is destroyed. Reach and damage interpolate linearly
 * between a configured minimum and maximum over stages 1 to 5. The configuration comes from the
 * active balance data, or from the built-in default when no balance or specials section is loaded.
 */
package net.ixvara.original.weapon;

import java.util.List;

import net.ixvara.original.data.MechaBalance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Pure Cryo Armor break tables. */
public final class CryoNova {
    private CryoNova() {
    }

    /** Nearest surface distance, or +inf for null or empty input. */
    public static double distanceToSurfaces(Vec3 impact, List<AABB> surfaces) {
        if (impact == null || surfaces == null || surfaces.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        double nearestSq = Double.POSITIVE_INFINITY;
        for (AABB box : surfaces) {
            if (box != null) nearestSq = Math.min(nearestSq, distanceToBoxSquared(box, impact));
        }
        // The square root is taken once, after the minimum is found; if every box is null the
        // result stays +inf.
        return Math.sqrt(nearestSq);
    }

    /** Inside boxes is zero; otherwise the axis-separated clamp distance. */
    public static double distanceToBoxSquared(AABB box, Vec3 point) {
        // Each axis gap is how far the point lies beyond the nearer face, or 0 when it lies
        // between the faces.
        double dx = Math.max(Math.max(box.f_82288_ - point.f_82479_, point.f_82479_ - box.f_82291_), 0.0D);
        double dy = Math.max(Math.max(box.f_82289_ - point.f_82480_, point.f_82480_ - box.f_82292_), 0.0D);
        double dz = Math.max(Math.max(box.f_82290_ - point.f_82481_, point.f_82481_ - box.f_82293_), 0.0D);
        return dx * dx + dy * dy + dz * dz;
    }

    /** Stage is clamped to 1-5. */
    public static float reach(int stage, CryoBreakCause cause) {
        if (cause == CryoBreakCause.RESET) return 0.0F;
        MechaBalance.CryoNova config = config();
        // Expiry reaches three quarters as far as an HP break at the same stage.
        return lerp(stage, config.breakReachMin(), config.breakReachMax())
            * (cause == CryoBreakCause.NATURAL_EXPIRY ? 0.75F : 1.0F);
    }

    public static float damage(int stage, CryoBreakCause cause) {
        // Only HP_BREAK deals damage.
        if (cause != CryoBreakCause.HP_BREAK) return 0.0F;
        MechaBalance.CryoNova config = config();
        return lerp(stage, config.breakDamageMin(), config.breakDamageMax());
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
        int clamped = Mth.m_14045_(stage, 1, 5);
        // Stage 3 lands halfway: with min 4 and max 12 it gives 4 + 8 * 2 / 4 = 8, and stages
        // below 1 or above 5 use the ends.
        return min + (max - min) * (clamped - 1) / 4.0F;
    }

    private static MechaBalance.CryoNova config() {
        MechaBalance b = MechaBalance.active();
        return b == null || b.specials() == null ? MechaBalance.CryoNova.DEFAULT : b.specials().cryoNova();
    }
}
