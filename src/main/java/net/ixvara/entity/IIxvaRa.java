package net.ixvara.entity;

import net.ixvara.weapon.SpecialKind;
import net.ixvara.weapon.SpecialMachine;

/**
 * Common face of the three mecha dragon entities, so shared code need not care whether it
 * faces a fire, ice or lightning chassis. Implemented by {@link MechaFireDragonEntity},
 * {@link MechaIceDragonEntity} and {@link MechaLightningDragonEntity}.
 */
public interface IIxvaRa {
    /**
     * Each chassis returns its own machine instance, so special state is never shared between
     * dragons.
     */
    SpecialMachine specials();
    SpecialKind specialKind();
}
