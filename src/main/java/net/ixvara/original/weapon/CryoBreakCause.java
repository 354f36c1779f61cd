package net.ixvara.original.weapon;

/** How a Cryo Armor destruction should be staged by server and client. */
public enum CryoBreakCause {
    /** The armor pool was consumed by incoming damage. */
    HP_BREAK,
    /** The armor timed out with some pool remaining. */
    NATURAL_EXPIRY,
    /** Cleanup reset; no nova. */
    RESET
}
