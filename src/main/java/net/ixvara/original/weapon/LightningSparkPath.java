package net.ixvara.original.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** Pure visual policy for the Lightning Bolt sparks. */
public final class LightningSparkPath {
    private LightningSparkPath() {
    }

    /** Endpoint-inclusive path of at least two points. */
    public static List<Vec3> points(Vec3 from, Vec3 to, int count) {
        // A count below 2 still gives both endpoints; t runs from 0 to 1 inclusive.
        int steps = Math.max(2, count);
        List<Vec3> out = new ArrayList<>(steps);
        for (int i = 0; i < steps; i++) {
            double t = (double) i / (steps - 1);
            out.add(from.m_165921_(to, t));
        }
        return List.copyOf(out);
    }

    /** Below 7 ticks is stage 1, below 15 ticks stage 2, otherwise stage 3. */
    public static int chargeStage(float phaseTicks) {
        // Exactly 7 ticks is stage 2 and exactly 15 is stage 3.
        if (phaseTicks < 7.0F) return 1;
        if (phaseTicks < 15.0F) return 2;
        return 3;
    }

    /** Body sparks only during the charge and buff phases. */
    public static int bodySparkCount(SpecialPhase phase, int chargeStage) {
        return switch (phase) {
            // Charge sparks rise with stage, e.g. stage 3 gives 16; a negative stage counts as
            // zero.
            case LIGHTNING_CHARGE -> 4 + Math.max(0, chargeStage) * 4;
            case LIGHTNING_BUFF -> 10;
            default -> 0;
        };
    }

    /** True when the buff phase has just given way to cooldown. */
    public static boolean buffEnded(SpecialPhase before, SpecialPhase after) {
        // Only a direct buff-to-cooldown change counts, so the end burst fires on that one
        // transition.
        return before == SpecialPhase.LIGHTNING_BUFF && after == SpecialPhase.COOLDOWN;
    }

    /** Thunder volume for the buff-end burst. */
    public static float buffEndThunderVolume() {
        return 3.6F;
    }
}
