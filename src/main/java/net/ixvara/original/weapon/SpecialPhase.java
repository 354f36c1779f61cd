package net.ixvara.original.weapon;

public enum SpecialPhase {
    IDLE,
    /** Ice wind-up before cryo armor. */
    ICE_CHARGE,
    /** Cryo armor is active. */
    ICE_ARMOR,
    /**
     * Fire special is committed: rockets are away and breath is blocked
     * until the salvo finishes.
     */
    FIRE_BUSY,
    /** Wind-up before the overcharge buff (not blocked by active breath). */
    LIGHTNING_CHARGE,
    /** Overcharge buff is active. */
    LIGHTNING_BUFF,
    /** Cooldown before the weapon can be used again. */
    COOLDOWN;

    public boolean isCryoArmor() {
        return this == ICE_ARMOR;
    }

    /**
     * True during the wind-up as well; SpecialMachine.isOverchargeActive covers the buff alone.
     */
    public boolean isOvercharge() {
        return this == LIGHTNING_CHARGE || this == LIGHTNING_BUFF;
    }
}
