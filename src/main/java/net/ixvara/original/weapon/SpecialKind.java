/*
 * Weapon special kinds; each selects its phases, durations and cooldown.
 */
package net.ixvara.original.weapon;

public enum SpecialKind {
    ICE,
    FIRE,
    LIGHTNING
}
