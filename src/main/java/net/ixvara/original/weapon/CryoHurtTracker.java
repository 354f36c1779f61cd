package net.ixvara.original.weapon;

/**
 * Accumulator behind the Cryo AI's damage-spike press: total damage taken and
 * the ticks since the last hit.
 */
public final class CryoHurtTracker {
    /**
     * Package-visible so the AI can read these fields directly.
     */
    float damage;
    int ticksSinceHurt;

    /** Report damage the dragon just took; resets the decay clock. */
    public void hurt(float amount) {
        damage += amount;
        // Any hit, even of zero damage, restarts the decay clock.
        ticksSinceHurt = 0;
    }

    /** Advance one AI tick. */
    public void tick() {
        ticksSinceHurt++;
    }

    /** Clear the accumulated damage and reset the decay clock. */
    public void clear() {
        damage = 0.0F;
        ticksSinceHurt = 0;
    }
}
