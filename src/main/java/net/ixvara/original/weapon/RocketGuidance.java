/*
 * Vector math for rockets, with no state between calls. At launch, a volley is fanned sideways
 * around the look direction and lofted upward. Each tick after that, tick passes velocity through
 * during the spread window, coasts straight when the target is behind, and otherwise steers toward
 * seek's raised aim point by at most maxDegrees. The caller supplies age, speed and target each
 * tick, and samples ranges for stalling.
 */
package net.ixvara.original.weapon;

import net.minecraft.world.phys.Vec3;

/**
 * Pure helpers for the Fire special's rockets. The projectile owns Minecraft
 * concerns; these functions own the repeatable geometry and guidance rules.
 */
public final class RocketGuidance {
    private static final double LAUNCH_LOFT_DEGREES = 16.0D;
    private static final double SEEK_LOFT_BLOCKS = 12.0D;
    private static final double SEEK_LOFT_RANGE = 0.42D;
    private static final int SEEK_LOFT_TICKS = 36;
    private static final double EPSILON = 1.0E-9D;

    /** Guidance age below which rockets are still clearing the launcher. */
    public static final int CLEARANCE_TICKS = 10;

    private RocketGuidance() {}

    /** Evenly spreads a volley across a wide forward fan (±14°). */
    public static Vec3 initialDirection(Vec3 forward, int index) {
        // Five fixed slots; index 2 flies straight ahead.
        return initialDirection(forward, index, 5);
    }

    public static Vec3 initialDirection(Vec3 forward, int index, int count) {
        Vec3 base = safeNormal(forward);
        Vec3 right = lookRight(base);
        // Perpendicular to both base and right, so the fan yaws sideways relative to the look even
        // when the look is pitched.
        Vec3 up = base.m_82537_(right).m_82541_();
        Vec3 offset = rotateAroundAxis(base, up, Math.toRadians(fanYaw(index, count)));
        return offset.m_82541_();
    }

    public static Vec3 launchDirection(Vec3 look, Vec3 toTarget, int index) {
        return launchDirection(look, toTarget, index, 5);
    }

    /**
     * Launch aim: the fanned look direction, pitched by {@link #climbLoftDegrees}.
     * The target direction is not used here; homing happens in {@link #seek}.
     */
    public static Vec3 launchDirection(Vec3 look, Vec3 toTarget, int index, int count) {
        Vec3 forward = safeNormal(look);
        Vec3 fanned = initialDirection(forward, index, count);
        // Negated because a positive rotation about lookRight tilts the vector downward. For a
        // level look along +Z, -16° lifts the aim 16° up.
        double loft = -climbLoftDegrees(forward);
        Vec3 right = lookRight(forward);
        return rotateAroundAxis(fanned, right, Math.toRadians(loft)).m_82541_();
    }

    private static Vec3 lookRight(Vec3 forward) {
        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(forward);
        // When looking straight up or down, the cross with world up vanishes, so world X is used
        // instead.
        if (right.m_82556_() < EPSILON) {
            right = new Vec3(1.0D, 0.0D, 0.0D).m_82537_(forward);
        }
        return right.m_82541_();
    }

    /** Horizontal fan: yaw in degrees for a slot, spread evenly across ±14°. */
    static double fanYaw(int index, int count) {
        int n = Math.max(1, count);
        int slot = Math.max(0, Math.min(n - 1, index));
        if (n == 1) {
            return 0.0D;
        }
        double span = 14.0D;
        // Out-of-range indices clamp to the edge slots. With count 5, the slots get -14, -7, 0, 7
        // and 14 degrees.
        return -span + (2.0D * span * slot) / (n - 1);
    }

    /** Light climb when looking level-ish; none at steep depression. */
    static double climbLoftDegrees(Vec3 look) {
        double pitch = safeNormal(look).f_82480_;
        // Pitch here is the y component of the unit look, not an angle. Between -0.45 and 0.05 it
        // ramps linearly; y = -0.2 gives t = 0.5, so 8°.
        if (pitch <= -0.45D) {
            return 0.0D;
        }
        if (pitch >= 0.05D) {
            return LAUNCH_LOFT_DEGREES;
        }
        double t = (pitch + 0.45D) / 0.5D;
        return LAUNCH_LOFT_DEGREES * t;
    }

    /** Rising pop, decaying so stalled pursuit does not raise rockets forever. */
    public static Vec3 seek(Vec3 position, Vec3 target, int guidanceAge) {
        Vec3 toTarget = target.m_82546_(position);
        double range = toTarget.m_82553_();
        if (range < EPSILON) {
            // The rocket is at the target; the zero vector is returned unchanged.
            return toTarget;
        }
        // Linear fade from 1 at age 0 to 0 at age 36. Negative ages count as 0.
        double decay = Math.max(0.0D, 1.0D - Math.max(0, guidanceAge) / (double) SEEK_LOFT_TICKS);
        double descent = -toTarget.f_82480_ / range;
        // Descent is the sine of the downward angle to the target. Past 0.45 the loft fades
        // further, and it is gone by 0.85.
        if (descent > 0.45D) {
            decay *= Math.max(0.0D, 1.0D - (descent - 0.45D) / 0.40D);
        }
        // Raise the aim by 42% of the range, capped at 12 blocks, then apply decay. Range 20 at
        // age 0 gives 8.4 blocks; at age 18 it gives 4.2.
        double loft = Math.min(SEEK_LOFT_BLOCKS, range * SEEK_LOFT_RANGE) * decay;
        return toTarget.m_82520_(0.0D, loft, 0.0D);
    }

    public static Vec3 tick(Vec3 position, Vec3 velocity, Vec3 target, double maxDegrees, double speed,
            int guidanceAge, int spreadTicks) {
        // Velocity passes through untouched so the fan opens; spreadTicks is independent of
        // CLEARANCE_TICKS.
        if (guidanceAge < Math.max(0, spreadTicks)) {
            return velocity;
        }
        Vec3 toTarget = target.m_82546_(position);
        if (toTarget.m_82556_() < EPSILON) {
            return velocity;
        }
        Vec3 current = safeNormal(velocity);
        if (shouldCoast(current, toTarget)) {
            // The target is behind: keep the heading and reset only the magnitude to speed, rather
            // than turning around.
            return current.m_82490_(speed);
        }
        return steer(velocity, seek(position, target, guidanceAge), maxDegrees, speed);
    }

    public static boolean shouldCoast(Vec3 velocity, Vec3 toTarget) {
        if (toTarget.m_82556_() < EPSILON) {
            return true;
        }
        // A negative dot means the target lies more than 90° off the heading.
        return safeNormal(velocity).m_82526_(safeNormal(toTarget)) < 0.0D;
    }

    public static boolean stalling(double previousRange, double currentRange) {
        if (previousRange <= 0.0D || currentRange < 0.0D) {
            return false;
        }
        // Progress of under 0.08 blocks counts as stalling; 10.0 to 9.95 stalls. A non-positive
        // previous range or a negative current range means no valid sample, so it never stalls.
        return currentRange >= previousRange - 0.08D;
    }

    public static boolean inProximity(Vec3 toTarget, double radius) {
        // Compares squared lengths; a zero or negative radius never triggers.
        return radius > 0.0D && toTarget.m_82556_() <= radius * radius;
    }

    public static boolean stillClearing(int guidanceAge) {
        return guidanceAge < CLEARANCE_TICKS;
    }

    /** Distance clear of the launcher's own bounding box (scales with body). */
    public static double clearance(float bodyWidth) {
        // At least 2.8 blocks. Widths above about 5.09 scale at 0.55 per block, so width 8 gives
        // 4.4.
        return Math.max(2.8D, Math.max(0.0F, bodyWidth) * 0.55D);
    }

    public static Vec3 muzzle(Vec3 origin, Vec3 direction, float bodyWidth) {
        // A null origin falls back to Vec3.f_82478_.
        Vec3 from = origin == null ? Vec3.f_82478_ : origin;
        return from.m_82549_(safeNormal(direction).m_82490_(clearance(bodyWidth)));
    }

    public static Vec3 steer(Vec3 velocity, Vec3 desired, double maxDegrees, double speed) {
        Vec3 current = safeNormal(velocity);
        Vec3 target = safeNormal(desired);
        double dot = clamp(current.m_82526_(target), -1.0D, 1.0D);
        double angle = Math.acos(dot);
        if (angle < EPSILON) {
            // Already aligned: velocity is returned as-is when it is at speed, otherwise rescaled.
            if (Math.abs(velocity.m_82553_() - speed) < EPSILON) {
                return velocity;
            }
            return current.m_82490_(speed);
        }

        // The turn is limited per call: 90° off with maxDegrees 10 turns 10°. A negative limit
        // means no turn.
        double turn = Math.min(angle, Math.toRadians(Math.max(0.0D, maxDegrees)));
        Vec3 axis = current.m_82537_(target);
        // Exactly opposite vectors give a zero cross product, so any perpendicular is used
        // instead. World X is chosen when the heading is near vertical, where world up would be
        // nearly parallel to it.
        if (axis.m_82556_() < EPSILON) {
            axis = Math.abs(current.f_82480_) < 0.90D
                    ? current.m_82537_(new Vec3(0.0D, 1.0D, 0.0D))
                    : current.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
        }
        axis = axis.m_82541_();
        return rotateAroundAxis(current, axis, turn).m_82541_().m_82490_(speed);
    }

    private static Vec3 safeNormal(Vec3 vector) {
        // Zero-length input becomes +Z, so normalizing never divides by zero.
        return vector.m_82556_() < EPSILON ? new Vec3(0.0D, 0.0D, 1.0D) : vector.m_82541_();
    }

    /**
     * Rodrigues' rotation of vector about a unit axis by radians, following the right-hand rule.
     */
    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return vector.m_82490_(cos)
                .m_82549_(axis.m_82537_(vector).m_82490_(sin))
                .m_82549_(axis.m_82490_(axis.m_82526_(vector) * (1.0D - cos)));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
