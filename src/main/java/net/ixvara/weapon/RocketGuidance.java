package net.ixvara.weapon;

import net.minecraft.world.phys.Vec3;

/**
 * Pure-math launch direction and homing guidance for the multishot
 * rockets.
 *
 * <p>The volley fans out across a horizontal spread by
 * {@link #initialDirection}; each rocket then homes toward the target
 * along the lofted heading from {@link #seek}.
 */
public final class RocketGuidance {
    private static final double LAUNCH_LOFT_DEGREES = 16.0;
    private static final double SEEK_LOFT_BLOCKS = 12.0;
    private static final double SEEK_LOFT_RANGE = 0.42;
    private static final int SEEK_LOFT_TICKS = 36;
    private static final double EPSILON = 1.0e-9;
    private RocketGuidance() {
    }

    /**
     * Launch direction for salvo slot {@code index} of {@code count}:
     * the aimed direction rotated about the axis perpendicular to it,
     * across a fixed fan of azimuth. {@link #launchDirection} then
     * pitches the lane upward.
     */
    public static Vec3 initialDirection(Vec3 look, int index, int count) {
        Vec3 dir = safeNormal(look);
        Vec3 side = lookRight(dir);
        Vec3 up = dir.cross(side).normalize();
        double radians = Math.toRadians(fanYaw(index, count));
        return rotateAroundAxis(dir, up, radians).normalize();
    }

    public static Vec3 initialDirection(Vec3 look, int index) {
        return initialDirection(look, index, 5);
    }

    /**
     * Fanned launch direction pitched upward by
     * {@link #climbLoftDegrees}; the loft fades out as the look
     * direction points further down. {@code target} is not used.
     */
    public static Vec3 launchDirection(Vec3 look, Vec3 target, int index, int count) {
        Vec3 forward = safeNormal(look);
        Vec3 launch = initialDirection(forward, index, count);
        Vec3 side = lookRight(forward);
        // Negative angle because rotating about the right-hand axis by a positive angle would tilt
        // the lane downward.
        double loft = Math.toRadians(-climbLoftDegrees(forward));
        return rotateAroundAxis(launch, side, loft).normalize();
    }

    public static Vec3 launchDirection(Vec3 look, Vec3 target, int index) {
        return launchDirection(look, target, index, 5);
    }

    /** Azimuth (degrees) of launch lane {@code index} out of {@code count} shots. */
    static double fanYaw(int index, int count) {
        int shots = Math.max(1, count);
        int lane = Math.max(0, Math.min(shots - 1, index));
        double spreadDegrees = 14.0;
        // Lanes spread evenly across -14 to +14 degrees; with 5 shots lane 0 is -14, lane 2 is 0
        // and lane 4 is +14. Out-of-range indices clamp to the end lanes.
        return shots == 1
                ? 0.0
                : -spreadDegrees + (2.0 * spreadDegrees * lane) / (shots - 1);
    }

    private static Vec3 lookRight(Vec3 look) {
        Vec3 side = new Vec3(0.0, 1.0, 0.0).cross(look);
        // When looking straight up or down, the cross product with world up vanishes, so the X
        // axis is used instead to keep a valid side vector.
        if (side.lengthSqr() < EPSILON) {
            side = new Vec3(1.0, 0.0, 0.0).cross(look);
        }
        return side.normalize();
    }

    static double climbLoftDegrees(Vec3 look) {
        double pitch = safeNormal(look).y;
        if (pitch <= -0.45) {
            return 0.0;
        }
        if (pitch >= 0.05) {
            return LAUNCH_LOFT_DEGREES;
        }
        // Linear ramp between pitch -0.45 and 0.05; at pitch -0.20 the loft is 16 * 0.25 / 0.50 =
        // 8 degrees.
        return LAUNCH_LOFT_DEGREES * ((pitch + 0.45) / 0.50);
    }

    /**
     * Desired heading toward the target, lifted by a loft that grows with
     * range up to a cap, fades over the first ticks of guidance, and
     * shrinks further on steep dives.
     */
    public static Vec3 seek(Vec3 rocket, Vec3 target, int age) {
        Vec3 toTarget = target.subtract(rocket);
        double distance = toTarget.length();
        if (distance < EPSILON) {
            // At the target the zero vector is returned; steer then normalizes it to the default
            // +Z direction.
            return toTarget;
        }

        // Loft fades linearly to zero over 36 ticks of age; at age 18 it is half.
        double loft = Math.max(0.0, 1.0 - Math.max(0, age) / (double) SEEK_LOFT_TICKS);
        double verticalRatio = -toTarget.y / distance;
        if (verticalRatio > 0.45) {
            // Dives steeper than 0.45 shrink the loft further, reaching zero at a vertical ratio
            // of 0.85.
            loft *= Math.max(0.0, 1.0 - (verticalRatio - 0.45) / 0.40);
        }
        // Lift is 0.42 of the range capped at 12 blocks; at 20 blocks with full loft it is 8.4
        // blocks.
        double lift = Math.min(SEEK_LOFT_BLOCKS, distance * SEEK_LOFT_RANGE) * loft;
        return toTarget.add(0.0, lift, 0.0);
    }

    /**
     * One guidance step: keeps the velocity until {@code guidanceStartAge},
     * coasts straight on while the target is behind, and otherwise steers
     * toward {@link #seek} by at most {@code maxTurnDegrees}.
     */
    public static Vec3 tick(Vec3 rocketPos, Vec3 rocketVel, Vec3 target,
                            double maxTurnDegrees, double speed, int age,
                            int guidanceStartAge) {
        if (age < Math.max(0, guidanceStartAge)) {
            return rocketVel;
        }
        Vec3 toTarget = target.subtract(rocketPos);
        if (toTarget.lengthSqr() < EPSILON) {
            return rocketVel;
        }
        Vec3 currentDirection = safeNormal(rocketVel);
        if (shouldCoast(currentDirection, toTarget)) {
            return currentDirection.scale(speed);
        }
        return steer(rocketVel, seek(rocketPos, target, age), maxTurnDegrees, speed);
    }

    public static boolean shouldCoast(Vec3 rocketVel, Vec3 toTarget) {
        if (toTarget.lengthSqr() < EPSILON) {
            return true;
        }
        double alignment = safeNormal(rocketVel).dot(safeNormal(toTarget));
        // Coasts only when the target lies more than 90 degrees off the current heading.
        return alignment < 0.0;
    }

    /** True when the range to the target shrank by less than 0.08 since the last check. */
    public static boolean stalling(double previousDistance, double currentDistance) {
        // A non-positive previous distance means no earlier reading, so it never counts as
        // stalling.
        return previousDistance > 0.0
                && currentDistance >= 0.0
                && currentDistance >= previousDistance - 0.08;
    }

    public static boolean inProximity(Vec3 toTarget, double radius) {
        return radius > 0.0 && toTarget.lengthSqr() <= radius * radius;
    }

    /** Ticks after launch during which a rocket is still clearing the dragon. */
    public static final int CLEARANCE_TICKS = 10;

    public static boolean stillClearing(int age) {
        return age < CLEARANCE_TICKS;
    }

    /**
     * Muzzle offset from the dragon's centre: 0.55 of the body width,
     * but at least 2.8 blocks.
     */
    public static double clearance(float dragonWidth) {
        // Negative widths count as zero, so the offset is never below 2.8 blocks.
        return Math.max(2.8, Math.max(0.0F, dragonWidth) * 0.55);
    }

    public static Vec3 muzzle(Vec3 dragonCentre, Vec3 direction, float dragonWidth) {
        Vec3 origin = dragonCentre == null ? Vec3.ZERO : dragonCentre;
        return origin.add(safeNormal(direction).scale(clearance(dragonWidth)));
    }

    /** Turn {@code velocity} toward {@code desiredDirection} by at most {@code maxTurnDegrees}. */
    public static Vec3 steer(Vec3 velocity, Vec3 desiredDirection, double maxTurnDegrees, double speed) {
        Vec3 current = safeNormal(velocity);
        Vec3 desired = safeNormal(desiredDirection);
        double dot = clamp(current.dot(desired), -1.0, 1.0);
        double angle = Math.acos(dot);
        if (angle < EPSILON) {
            // Keeps the same velocity object when already at speed, avoiding rescaling rounding.
            return Math.abs(velocity.length() - speed) < EPSILON
                    ? velocity
                    : current.scale(speed);
        }

        // Negative turn rates clamp to zero, so the rocket keeps its heading.
        double step = Math.min(angle, Math.toRadians(Math.max(0.0, maxTurnDegrees)));
        Vec3 axis = current.cross(desired);
        if (axis.lengthSqr() < EPSILON) {
            // Current and desired are opposite here, so any perpendicular axis works; a reference
            // axis far from the current direction is chosen.
            axis = Math.abs(current.y) < 0.9
                    ? current.cross(new Vec3(0.0, 1.0, 0.0))
                    : current.cross(new Vec3(1.0, 0.0, 0.0));
        }
        Vec3 next = rotateAroundAxis(current, axis.normalize(), step).normalize();
        return next.scale(speed);
    }

    private static Vec3 safeNormal(Vec3 vector) {
        // Near-zero vectors map to +Z so callers never normalize a zero vector.
        return vector.lengthSqr() < EPSILON ? new Vec3(0.0, 0.0, 1.0) : vector.normalize();
    }

    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Rodrigues rotation; the axis must be unit length for the result to keep the input
        // length.
        return vector.scale(cos)
                .add(axis.cross(vector).scale(sin))
                .add(axis.scale(axis.dot(vector) * (1.0 - cos)));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
