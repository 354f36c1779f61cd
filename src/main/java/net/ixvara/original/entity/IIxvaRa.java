/*
 * Contract shared by mechanical dragons for base-attribute refresh and their special-ability
 * machine.
 */
package net.ixvara.original.entity;

import net.ixvara.original.weapon.SpecialKind;
import net.ixvara.original.weapon.SpecialMachine;

public interface IIxvaRa {

	void refreshBaseAttributes();

	SpecialMachine specials();

	SpecialKind specialKind();
}
