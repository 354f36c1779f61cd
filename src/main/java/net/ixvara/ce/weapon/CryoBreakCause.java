/*
 * Ways cryo armour can end. The cause selects break visuals, reach, damage and slow.
 */
package net.ixvara.ce.weapon;

public enum CryoBreakCause {
    HP_BREAK,
    NATURAL_EXPIRY,
    RESET
}
