/*
 * Gates AI presses of special attacks by kind, phase, casting state, sensing and distance against
 * range.
 */
package net.ixvara.original.weapon;

/**
 * Startup gate for special attacks pressed by the dragon AI.
 */
final class AiSpecialGate {
    private static final double FIRE_MIN_DISTANCE = 6.0D;

    private AiSpecialGate() {
    }

    static boolean canPress(
        SpecialKind kind,
        SpecialPhase phase,
        boolean casting,
        double distance,
        double range,
        boolean sensed
    ) {
        if (kind == SpecialKind.ICE || phase != SpecialPhase.IDLE || !sensed || distance > range) {
            return false;
        }
        if (casting && kind != SpecialKind.LIGHTNING) {
            return false;
        }
        // FIRE needs a distance strictly between 6 and range: with range 20, distances 6 and 20
        // fail and 10 passes; every other kind passes here.
        return kind != SpecialKind.FIRE || (distance > FIRE_MIN_DISTANCE && distance < range);
    }
}
