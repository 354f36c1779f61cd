/*
 * Thresholds for AI cryo use. Press once damage since the last clear reaches a fifth of max health
 * (40 of 200), and decay after 80 hit-free ticks without a target.
 */
package net.ixvara.ce.weapon;

public final class CryoAi {
    private CryoAi() {
    }

    public static boolean shouldPress(boolean canCast, float damageSinceClear, float maxHealth) {
        return canCast && damageSinceClear >= maxHealth * 0.20F;
    }

    public static boolean decay(boolean hasTarget, int ticksSinceDamage) {
        return !hasTarget && ticksSinceDamage >= 80;
    }
}
