package net.ixvara.ce.client;

import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.util.Mth;

/**
 * Pure pose math for the fire-launcher doors: they swing open over the
 * first ticks of the firing phase and stay open while it lasts. Outside
 * that phase they are closed.
 */
public final class FireLauncherPose {
    /**
     * Doors reach fully open after 8 ticks of the firing phase; for example phaseTicks 4 gives
     * open 0.5, a yaw of 27.5 degrees.
     */
    private static final float OPEN_TICKS = 8.0F;
    private static final float DOOR_YAW = (float) Math.toRadians(55.0);

    private FireLauncherPose() {
    }

    public static float doorOpen(SpecialPhase phase, float phaseTicks) {
        return phase != SpecialPhase.FIRE_BUSY ? 0.0F : Mth.m_14036_(phaseTicks / OPEN_TICKS, 0.0F, 1.0F);
    }

    public static float leftDoorYaw(float open) {
        return Mth.m_14036_(open, 0.0F, 1.0F) * DOOR_YAW;
    }

    /**
     * Mirror of the left door so both swing outward symmetrically.
     */
    public static float rightDoorYaw(float open) {
        return -leftDoorYaw(open);
    }
}
