/*
 * Stateless cryo AI checks: press when idle and the damage taken reaches a fifth of max health,
 * and decay after 80 hurt-free ticks with no target.
 */
package net.ixvara.original.weapon;

/**
 * Pure cryo AI decisions.
 */
public final class CryoAi {
    private static final float HP_FRACTION = 0.2F;
    private static final int DECAY_TICKS = 80;

    private CryoAi() {
    }

    public static boolean shouldPress(boolean idle, float damageTaken, float maxHealth) {
        return idle && damageTaken >= maxHealth * HP_FRACTION;
    }

    public static boolean decay(boolean hasTarget, int ticksSinceHurt) {
        return !hasTarget && ticksSinceHurt >= DECAY_TICKS;
    }
}
