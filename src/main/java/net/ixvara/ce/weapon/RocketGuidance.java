package net.ixvara.ce.weapon;

import net.minecraft.world.phys.Vec3;

/**
 * Pure steering math for the fire special's rocket salvo.
 */
public final class RocketGuidance {

    /** Upper bound, in blocks, on how far above the target a seeking rocket aims. */
    private static final double SEEK_LOFT_BLOCKS = 12.0D;
    /**
     * Loft per block of range: 0.42 reaches the 12-block cap at about 28.6 blocks.
     */
    private static final double SEEK_LOFT_RANGE = 0.42D;
    private static final double EPSILON = 1.0E-9D;
    private static final double LAUNCH_LOFT_DEGREES = 16.0D;
    /**
     * Seek loft fades linearly to zero over this many ticks of guidance age.
     */
    private static final int SEEK_LOFT_TICKS = 36;

    /** Ticks after launch during which a rocket counts as still clearing its launcher. */
    public static final int CLEARANCE_TICKS = 10;

    /** Half-width of the fan cone, in degrees. */
    private static final double DEFAULT_FAN_DEGREES = 14.0D;

    private RocketGuidance() {
    }

    /** Fire direction for one rocket of a five-rocket salvo. */
    public static Vec3 initialDirection(Vec3 forward, int index) {
        return initialDirection(forward, index, 5);
    }

    /**
     * Fire direction for an individual rocket of a salvo.
     *
     * @param forward the dragon's look direction
     * @param index   this rocket's place in the fan (0-based)
     * @param count   how many rockets the salvo fires (1 fires dead straight)
     */
    public static Vec3 initialDirection(Vec3 forward, int index, int count) {
        // A zero forward falls back to +Z, so the fan is always built from a unit vector.
        Vec3 base = safeNormal(forward);
        Vec3 right = lookRight(base);
        // Up is perpendicular to both forward and right, so the fan rotates in the plane seen as
        // left-right from the dragon's view.
        Vec3 up = base.m_82537_(right).m_82541_();

        Vec3 direction = rotateAroundAxis(base, up, Math.toRadians(fanYaw(index, count)));
        return direction.m_82541_();
    }

    /** Launch heading for one rocket of a five-rocket salvo. */
    public static Vec3 launchDirection(Vec3 look, Vec3 toTarget, int index) {
        return launchDirection(look, toTarget, index, 5);
    }

    /**
     * Initial heading for one rocket of a salvo: the fan cone, tipped upward.
     *
     * @param look the dragon's look direction at the moment of capture
     */
    public static Vec3 launchDirection(Vec3 look, Vec3 toTarget, int index, int count) {
        Vec3 forward = safeNormal(look);
        Vec3 fanned = initialDirection(forward, index, count);
        double loft = climbLoftDegrees(forward);
        // A negative angle about the right axis tips the heading upward.
        return rotateAroundAxis(fanned, lookRight(forward), Math.toRadians(-loft)).m_82541_();
    }

    private static Vec3 lookRight(Vec3 forward) {
        // Looking straight up or down makes the cross product with world up vanish, so world X is
        // used instead.
        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(forward);
        if (right.m_82556_() < EPSILON) {
            right = new Vec3(1.0D, 0.0D, 0.0D).m_82537_(forward);
        }
        return right.m_82541_();
    }

    /**
     * Fan angle for a rocket, evenly spread across the cone.
     */
    static double fanYaw(int index, int count) {
        // Count is clamped to at least 1 and index to the valid slots; with 5 rockets the yaws are
        // -14, -7, 0, 7 and 14 degrees.
        int n = Math.max(1, count);
        int slot = Math.max(0, Math.min(n - 1, index));
        if (n == 1) {
            return 0.0D;
        }
        double span = DEFAULT_FAN_DEGREES;
        return -span + 2.0D * span * slot / (double) (n - 1);
    }

    /**
     * Upward pitch added at launch: full when looking level or up, fading to
     * none when looking steeply down.
     *
     * @return degrees to pitch the launch heading upward
     */
    static double climbLoftDegrees(Vec3 look) {
        double y = safeNormal(look).f_82480_;
        if (y <= -0.45D) {
            return 0.0D;
        }
        if (y >= 0.05D) {
            return LAUNCH_LOFT_DEGREES;
        }
        // Linear ramp between y = -0.45 and 0.05; y = -0.2 gives 16 * 0.25 / 0.5 = 8 degrees.
        return LAUNCH_LOFT_DEGREES * (y + 0.45D) / 0.5D;
    }

    /**
     * Aim vector for guidance: toward the target, raised by a loft that grows
     * with range, fades out with guidance age, and shrinks when the target lies
     * steeply below the rocket.
     */
    public static Vec3 seek(Vec3 position, Vec3 target, int guidanceAge) {
        Vec3 toTarget = target.m_82546_(position);
        double range = toTarget.m_82553_();
        if (range < EPSILON) {
            // When already at the target, the zero vector is returned unchanged.
            return toTarget;
        }

        double loft = Math.min(SEEK_LOFT_BLOCKS, range * SEEK_LOFT_RANGE);
        double fade = Math.max(0.0D, 1.0D - Math.max(0, guidanceAge) / (double) SEEK_LOFT_TICKS);

        // Shrink the loft further when the target lies steeply below.
        double downward = -toTarget.f_82480_ / range;
        if (downward > 0.45D) {
            // The loft is gone once the downward share reaches 0.85; at 0.65 half of it remains.
            double reversal = Math.max(0.0D, 1.0D - (downward - 0.45D) / 0.4D);
            fade *= reversal;
        }

        return toTarget.m_82520_(0.0D, loft * fade, 0.0D);
    }

    /**
     * One tick of guided flight.
     *
     * <p>Holds the velocity during the first {@code coastTicks} ticks, coasts at
     * {@code speed} once the target is behind the heading, and otherwise steers
     * toward the {@link #seek} point.</p>
     */
    public static Vec3 tick(Vec3 position, Vec3 velocity, Vec3 target,
                            double maxTurnDegrees, double speed,
                            int guidanceAge, int coastTicks) {
        // During coasting the velocity is returned untouched, so launch heading and speed persist.
        if (guidanceAge < Math.max(0, coastTicks)) {
            return velocity;
        }

        Vec3 toTarget = target.m_82546_(position);
        if (toTarget.m_82556_() < EPSILON) {
            return velocity;
        }

        Vec3 current = safeNormal(velocity);
        if (shouldCoast(current, toTarget)) {
            return current.m_82490_(speed);
        }

        return steer(velocity, seek(position, target, guidanceAge), maxTurnDegrees, speed);
    }

    /**
     * Whether the rocket should stop steering and simply coast forward: true
     * once the target lies behind its heading.
     */
    public static boolean shouldCoast(Vec3 velocity, Vec3 toTarget) {
        if (toTarget.m_82556_() < EPSILON) {
            return true;
        }
        // A negative dot product means more than 90 degrees off the heading.
        return safeNormal(velocity).m_82526_(safeNormal(toTarget)) < 0.0D;
    }

    /**
     * Whether the range to the target failed to close by at least 0.08 blocks
     * since the previous check.
     */
    public static boolean stalling(double previousRange, double currentRange) {
        // A non-positive previous range means no earlier sample, so it never reports a stall.
        if (previousRange <= 0.0D || currentRange < 0.0D) {
            return false;
        }
        return currentRange >= previousRange - 0.08D;
    }

    /** Whether a rocket is within {@code radius} of the target. */
    public static boolean inProximity(Vec3 toTarget, double radius) {
        return radius > 0.0D && toTarget.m_82556_() <= radius * radius;
    }

    /** Whether a rocket is still inside its launch-clearance window. */
    public static boolean stillClearing(int guidanceAge) {
        return guidanceAge < CLEARANCE_TICKS;
    }

    /**
     * How far from a dragon's center a rocket spawns: 0.55 of the body width,
     * at least 2.8 blocks.
     */
    public static double clearance(float bodyWidth) {
        return Math.max(2.8D, Math.max(0.0F, bodyWidth) * 0.55D);
    }

    /** Spawn point for a rocket: on the muzzle axis and clear of the hull. */
    public static Vec3 muzzle(Vec3 origin, Vec3 direction, float bodyWidth) {
        Vec3 from = origin == null ? Vec3.f_82478_ : origin;
        return from.m_82549_(safeNormal(direction).m_82490_(clearance(bodyWidth)));
    }

    /**
     * Rotate {@code velocity} toward {@code desired}, turning by at most
     * {@code maxTurnDegrees}, scaled to {@code speed}.
     */
    public static Vec3 steer(Vec3 velocity, Vec3 desired, double maxTurnDegrees, double speed) {
        Vec3 current = safeNormal(velocity);
        Vec3 target = safeNormal(desired);

        // Clamped because rounding can push the dot product slightly outside acos's domain.
        double dot = clamp(current.m_82526_(target), -1.0D, 1.0D);
        double angle = Math.acos(dot);
        if (angle < EPSILON) {
            // Already aligned — hold the heading but keep speed exact.
            return Math.abs(velocity.m_82553_() - speed) < EPSILON
                    ? velocity
                    : current.m_82490_(speed);
        }

        // A negative turn limit is treated as zero, which holds the heading but still rescales to
        // speed.
        double turn = Math.min(angle, Math.toRadians(Math.max(0.0D, maxTurnDegrees)));
        Vec3 axis = current.m_82537_(target);
        if (axis.m_82556_() < EPSILON) {
            // Directly opposite: pick any axis perpendicular to the heading.
            axis = Math.abs(current.f_82480_) < 0.9D
                    ? current.m_82537_(new Vec3(0.0D, 1.0D, 0.0D))
                    : current.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
        }

        Vec3 rotated = rotateAroundAxis(current, axis.m_82541_(), turn);
        return rotated.m_82541_().m_82490_(speed);
    }

    /**
     * Zero-length input falls back to +Z rather than dividing by zero.
     */
    private static Vec3 safeNormal(Vec3 vector) {
        return vector.m_82556_() < EPSILON ? new Vec3(0.0D, 0.0D, 1.0D) : vector.m_82541_();
    }

    /** Rodrigues' rotation of {@code vector} about a unit {@code axis}. */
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
