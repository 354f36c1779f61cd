/*
 * Works out the frost nova's reach, damage and slow from the dragon stage and the break cause,
 * plus the nearest distance from a blast point to a set of boxes. Reach and damage read their
 * ranges from the active balance config, or from the defaults when none is loaded.
 */
package net.ixvara.weapon;

import java.util.List;

import net.ixvara.data.MechaBalance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Actor-free Twank-Cryo nova selection and effect magnitude math. */
public final class CryoNova {
    private CryoNova() {
    }

    /**
     * Returns the distance to the closest non-null box, which is zero when the point is inside
     * one. With no boxes it gives positive infinity, so any reach check against it fails.
     */
    public static double distanceToSurfaces(Vec3 blast, List<AABB> surfaces) {
        if (blast == null || surfaces == null || surfaces.isEmpty()) return Double.POSITIVE_INFINITY;
        double nearest = Double.POSITIVE_INFINITY;
        for (AABB surface : surfaces) if (surface != null) nearest = Math.min(nearest, surface.distanceToSqr(blast));
        return Math.sqrt(nearest);
    }

    public static float reach(int stage, CryoBreakCause cause) {
        if (cause == CryoBreakCause.RESET) return 0.0F;
        MechaBalance.CryoNova nova = config();
        // For a reset the method already returned 0, so only the two real break causes get this
        // stage-scaled reach.
        float reach = lerp(stage, nova.breakReachMin(), nova.breakReachMax());
        // Natural expiry reaches three quarters as far as an HP break at the same stage.
        return cause == CryoBreakCause.NATURAL_EXPIRY ? reach * 0.75F : reach;
    }

    public static float damage(int stage, CryoBreakCause cause) {
        // Only an HP break deals damage; expiry and reset only slow or do nothing.
        if (cause != CryoBreakCause.HP_BREAK) return 0.0F;
        MechaBalance.CryoNova nova = config();
        return lerp(stage, nova.breakDamageMin(), nova.breakDamageMax());
    }

    public static int slowTicks(CryoBreakCause cause) {
        return switch (cause) {
            case RESET -> 0;
            case NATURAL_EXPIRY -> config().expirySlowTicks();
            case HP_BREAK -> config().breakSlowTicks();
        };
    }

    public static int slowAmplifier(CryoBreakCause cause) {
        return cause == CryoBreakCause.HP_BREAK ? 1 : 0;
    }

    /**
     * Stage is clamped to 1..5 and mapped to a quarter step: stage 3 gives min + (max − min) ×
     * 2/4, the midpoint.
     */
    private static float lerp(int stage, float minimum, float maximum) {
        int clamped = Mth.clamp(stage, 1, 5);
        return minimum + (maximum - minimum) * (clamped - 1) / 4.0F;
    }

    /**
     * Falls back to the defaults when no balance or no specials section is loaded.
     */
    private static MechaBalance.CryoNova config() {
        MechaBalance balance = MechaBalance.active();
        return balance == null || balance.specials() == null
                ? MechaBalance.CryoNova.DEFAULT : balance.specials().cryoNova();
    }
}
