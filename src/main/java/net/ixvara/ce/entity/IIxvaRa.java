/*
 * Methods every mechanical dragon entity provides: a base attribute refresh, its special-attack
 * machine and its special kind.
 */
package net.ixvara.ce.entity;

import net.ixvara.ce.weapon.SpecialKind;
import net.ixvara.ce.weapon.SpecialMachine;

public interface IIxvaRa {

    void refreshBaseAttributes();

    SpecialMachine specials();

    SpecialKind specialKind();
}
