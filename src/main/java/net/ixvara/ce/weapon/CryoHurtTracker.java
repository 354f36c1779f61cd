/*
 * Accumulates damage taken and counts ticks since the last hit. Each hit resets the tick count,
 * and clear resets both.
 */
package net.ixvara.ce.weapon;

public final class CryoHurtTracker {
    float damage;
    int ticksSinceHurt;

    public void hurt(float amount) {
        this.damage += amount;
        this.ticksSinceHurt = 0;
    }

    public void tick() {
        this.ticksSinceHurt++;
    }

    public void clear() {
        this.damage = 0.0F;
        this.ticksSinceHurt = 0;
    }
}
