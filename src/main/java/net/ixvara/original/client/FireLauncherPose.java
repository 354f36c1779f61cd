package net.ixvara.original.client;

import net.ixvara.original.weapon.SpecialPhase;
import net.minecraft.util.Mth;

/**
 * The launcher-door opening, driven by the {@link SpecialPhase#FIRE_BUSY} phase.
 */
public final class FireLauncherPose {
    private FireLauncherPose() {
    }

    /** Ticks for the door to open fully. */
    private static final float OPEN_TICKS = 8.0F;

    /** Peak door swing. */
    private static final float DOOR_YAW = (float) Math.toRadians(55.0);

    /** 0 = sealed, 1 = fully open, for the given advancing phase. */
    public static float doorOpen(SpecialPhase phase, float phaseTicks) {
        // Any other phase reports the door sealed, so it snaps shut as soon as the phase ends.
        if (phase != SpecialPhase.FIRE_BUSY) {
            return 0.0F;
        }
        // Example: 4 ticks into the phase gives 0.5.
        return Mth.m_14036_(phaseTicks / OPEN_TICKS, 0.0F, 1.0F);
    }

    /** Near panel's yaw about the body axis; the far panel takes the negation. */
    public static float leftDoorYaw(float open) {
        // The clamp keeps the swing within 0 to 55 degrees even for open values outside 0 to 1.
        return Mth.m_14036_(open, 0.0F, 1.0F) * DOOR_YAW;
    }

    public static float rightDoorYaw(float open) {
        return -leftDoorYaw(open);
    }
}
