/*
 * Names three special kinds, ice, fire and lightning, as enum constants.
 */
package net.ixvara.weapon;

public enum SpecialKind {
    ICE,
    FIRE,
    LIGHTNING
}
