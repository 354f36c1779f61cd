package net.ixvara.weapon;

/**
 * Phases of the shared special state machine.
 */
public enum SpecialPhase {
    IDLE,
    ICE_CHARGE,
    ICE_ARMOR,
    FIRE_BUSY,
    LIGHTNING_CHARGE,
    LIGHTNING_BUFF,
    COOLDOWN;

    public boolean isOvercharge() {
        // Includes the charge phase, unlike SpecialMachine.isOverchargeActive.
        return this == LIGHTNING_CHARGE || this == LIGHTNING_BUFF;
    }
}
