/*
 * Geometry and thresholds for lightning spark visuals: evenly spaced points along a line, a charge
 * stage from elapsed ticks, spark counts per phase, and detection of the buff ending.
 */
package net.ixvara.ce.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class LightningSparkPath {
    private LightningSparkPath() {
    }

    /**
     * Returns at least 2 points including both endpoints, evenly spaced; the count includes the
     * endpoints: 4 gives t = 0, 1/3, 2/3, 1.
     */
    public static List<Vec3> points(Vec3 start, Vec3 end, int count) {
        int samples = Math.max(2, count);
        List<Vec3> out = new ArrayList<>(samples);
        for (int i = 0; i < samples; i++) {
            double t = i / (double) (samples - 1);
            // Linear interpolation from start at t = 0 to end at t = 1.
            out.add(start.m_165921_(end, t));
        }
        return List.copyOf(out);
    }

    public static int chargeStage(float progressTicks) {
        // 6.9 ticks is stage 1, 7 starts stage 2 and 15 starts stage 3.
        if (progressTicks < 7.0F) return 1;
        if (progressTicks < 15.0F) return 2;
        return 3;
    }

    public static int bodySparkCount(SpecialPhase phase, int stage) {
        return switch (phase) {
            // Charge sparks grow with stage, so stage 3 gives 16. Phases other than charge and
            // buff draw none.
            case LIGHTNING_CHARGE -> 4 + Math.max(0, stage) * 4;
            case LIGHTNING_BUFF -> 10;
            default -> 0;
        };
    }

    public static boolean buffEnded(SpecialPhase previous, SpecialPhase current) {
        // True only on a step straight from buff to cooldown.
        return previous == SpecialPhase.LIGHTNING_BUFF && current == SpecialPhase.COOLDOWN;
    }

    public static float buffEndThunderVolume() {
        return 3.6F;
    }
}
