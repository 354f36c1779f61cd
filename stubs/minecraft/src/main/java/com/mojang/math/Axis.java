// Stand-in for Minecraft 1.20.1 com.mojang.math.Axis: rotations about the unit axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that turns an angle into a quaternion. */
@FunctionalInterface
public interface Axis {
    /** XP: the positive X axis. */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    /** YP: the positive Y axis. */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    /** rotation, in radians. */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees. */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
