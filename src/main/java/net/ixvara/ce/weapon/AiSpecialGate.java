/*
 * Decides whether AI control may press a special right now. The decision uses the special's kind
 * and phase, whether the user is breathing, the target distance and line of sight.
 */
package net.ixvara.ce.weapon;

final class AiSpecialGate {
    private static final double FIRE_MIN_DISTANCE = 6.0;

    private AiSpecialGate() {
    }

    static boolean canPress(SpecialKind kind, SpecialPhase phase, boolean breathing, double distance, double maxRange, boolean lineOfSight) {
        if (kind == SpecialKind.ICE) return false;
        if (phase != SpecialPhase.IDLE || !lineOfSight || distance > maxRange) return false;
        if (breathing && kind != SpecialKind.LIGHTNING) return false;
        // Fire also needs the distance strictly between 6 and maxRange. With maxRange 20, a
        // distance of 6 or 20 fails and 10 passes.
        return kind != SpecialKind.FIRE || (distance > FIRE_MIN_DISTANCE && distance < maxRange);
    }
}
