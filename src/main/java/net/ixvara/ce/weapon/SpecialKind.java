package net.ixvara.ce.weapon;

/**
 * The three special machines carried by the mech dragons.
 */
public enum SpecialKind {
    /**
     * Order is not used for lookup here; kinds are matched by name in switches.
     */
    ICE,
    FIRE,
    LIGHTNING
}
