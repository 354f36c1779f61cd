package net.ixvara.client;

import net.ixvara.weapon.SpecialPhase;
import net.minecraft.util.Mth;

/**
 * The fire launcher's door pose in one place: both doors open over the first ticks
 * of the busy phase.
 */
public final class FireLauncherPose {
    /** The doors open over the busy phase's first 8 ticks. */
    private static final float OPEN_TICKS = 8f;
    /** Fully open door yaw, 55 degrees. */
    private static final float DOOR_YAW = (float) Math.toRadians(55.0);

    private FireLauncherPose() {}

    /** 0 closed, 1 fully open. */
    public static float doorOpen(SpecialPhase phase, float phaseTicks) {
        if (phase != SpecialPhase.FIRE_BUSY) return 0f;
        // phaseTicks of 4 gives half open; from tick 8 on the doors are fully open.
        return Mth.clamp(phaseTicks / OPEN_TICKS, 0f, 1f);
    }

    /** Left door yaw: 0 closed, +DOOR_YAW open. */
    public static float leftDoorYaw(float open) {
        // The input is clamped again, so callers may pass an unclamped open fraction.
        return Mth.clamp(open, 0f, 1f) * DOOR_YAW;
    }

    /** Right door mirrors the left. */
    public static float rightDoorYaw(float open) {
        // Negated so the two doors swing in opposite directions by the same angle.
        return -leftDoorYaw(open);
    }
}
