/*
 * Checks the messages with which constructing IxvaRa fails when the wrong set of mods is
 * installed. Each case builds mod containers from id and version pairs, installs them as the mod
 * list, expects an IllegalStateException and compares its message exactly. The cases cover a
 * missing iceandfire, an unsupported iceandfire version, and a wrong or absent uranus or jupiter.
 */
package net.ixvara.ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import net.ixvara.IxvaRa;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

import org.junit.jupiter.api.Test;

/** What IxvaRa's start refuses with the CE stand-in installed, before any backend class is touched. */
class RefusalTest {

    private static String refusal(String... idsAndVersions) {
        // Pairs are read two at a time, so an odd trailing id is dropped: "a", "1", "b" gives one
        // container.
        ModContainer[] mods = new ModContainer[idsAndVersions.length / 2];
        for (int i = 0; i < mods.length; i++) {
            mods[i] = new ModContainer(new ModInfo(idsAndVersions[2 * i], idsAndVersions[2 * i + 1]));
        }
        // Each case passes its complete list, so none depends on what an earlier case installed.
        ModList.set(Arrays.asList(mods));
        return assertThrows(IllegalStateException.class, IxvaRa::new).getMessage();
    }

    @Test
    void refusesAMissingIceAndFire() {
        assertEquals("Mechanical Dragon requires iceandfire for the installed edition",
                refusal("uranus", "2.2.6-bugfix.2", "jupiter", "2.3.7"));
    }

    @Test
    void refusesAnotherIceAndFireVersion() {
        assertEquals("Unsupported Ice and Fire 1.2.11. Supported: original 2.1.13-1.20.1 beta-5 or CE 1.2.10.",
                refusal("iceandfire", "1.2.11", "uranus", "2.2.6-bugfix.2", "jupiter", "2.3.7"));
    }

    @Test
    void refusesAnyOtherUranusOrJupiter() {
        assertEquals("CE 1.2.10 requires verified uranus 2.2.6-bugfix.2; found 2.2.6",
                refusal("iceandfire", "1.2.10", "uranus", "2.2.6", "jupiter", "2.3.7"));
        assertEquals("CE 1.2.10 requires verified jupiter 2.3.7; found 2.3.8",
                refusal("iceandfire", "1.2.10", "uranus", "2.2.6-bugfix.2", "jupiter", "2.3.8"));
        assertEquals("Mechanical Dragon requires jupiter for the installed edition",
                refusal("iceandfire", "1.2.10", "uranus", "2.2.6-bugfix.2"));
    }
}
