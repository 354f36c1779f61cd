package net.ixvara.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** Ordered endpoint sampling for visual lightning paths. */
public final class LightningSparkPath {
    private LightningSparkPath() {
    }

    /** Evenly spaced points from {@code from} to {@code to}, both endpoints included. */
    public static List<Vec3> points(Vec3 from, Vec3 to, int count) {
        // At least the two endpoints are always returned, even for a count below 2.
        int steps = Math.max(2, count);
        List<Vec3> out = new ArrayList<>(steps);
        for (int i = 0; i < steps; i++) {
            // Example: a count of 5 gives t = 0, 0.25, 0.5, 0.75 and 1.
            double t = i / (double) (steps - 1);
            out.add(from.lerp(to, t));
        }
        return List.copyOf(out);
    }

    /** Three charge stages: below 7 ticks, below 15 ticks, and from 15 ticks on. */
    public static int chargeStage(float phaseTicks) {
        if (phaseTicks < 7.0F) return 1;
        if (phaseTicks < 15.0F) return 2;
        return 3;
    }

    /**
     * Body spark count for the given phase; 0 outside the lightning charge and buff phases.
     */
    public static int bodySparkCount(SpecialPhase phase, int chargeStage) {
        return switch (phase) {
            // Stages 1 to 3 give 8, 12 and 16 sparks.
            case LIGHTNING_CHARGE -> 4 + Math.max(0, chargeStage) * 4;
            case LIGHTNING_BUFF -> 10;
            default -> 0;
        };
    }

    /** The buff ends on the transition from LIGHTNING_BUFF to COOLDOWN. */
    public static boolean buffEnded(SpecialPhase before, SpecialPhase after) {
        // Moving from the buff phase to any phase other than COOLDOWN does not count as the buff
        // ending.
        return before == SpecialPhase.LIGHTNING_BUFF && after == SpecialPhase.COOLDOWN;
    }

    public static float buffEndThunderVolume() {
        return 3.60F;
    }
}
