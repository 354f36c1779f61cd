/*
 * Checks the messages the IxvaRa constructor throws when the installed mods do not meet its needs.
 * Each case replaces the mod list through ModList.set and then constructs IxvaRa, expecting an
 * IllegalStateException whose message names a missing mod, an unsupported iceandfire version, or a
 * Citadel version outside its range.
 */
package net.ixvara.original;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import net.ixvara.IxvaRa;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

import org.junit.jupiter.api.Test;

/** What IxvaRa's start refuses with the original stand-in installed, before any backend class is touched. */
class RefusalTest {

    private static String refusal(String... idsAndVersions) {
        // Takes id, version pairs: ("iceandfire", "2.1.13-1.20.1", "citadel", "2.6.1") gives two
        // containers; a trailing id without a version is dropped by the integer division.
        ModContainer[] mods = new ModContainer[idsAndVersions.length / 2];
        for (int i = 0; i < mods.length; i++) {
            mods[i] = new ModContainer(new ModInfo(idsAndVersions[2 * i], idsAndVersions[2 * i + 1]));
        }
        // The list is installed before the constructor runs, so the check sees only these mods.
        ModList.set(Arrays.asList(mods));
        return assertThrows(IllegalStateException.class, IxvaRa::new).getMessage();
    }

    @Test
    void refusesAMissingIceAndFire() {
        assertEquals("Mechanical Dragon requires iceandfire for the installed edition", refusal("citadel", "2.6.1"));
    }

    @Test
    void refusesAnotherIceAndFireVersion() {
        assertEquals("Unsupported Ice and Fire 2.1.12-1.20.1. Supported: original 2.1.13-1.20.1 beta-5 or CE 1.2.10.",
                refusal("iceandfire", "2.1.12-1.20.1", "citadel", "2.6.1"));
    }

    @Test
    void refusesCitadelOutsideTheRange() {
        // 2.5.9 is below 2.6.0; 2.7 and 2.7.0 both meet the exclusive upper bound of 2.7.
        for (String citadel : new String[] {"2.5.9", "2.7", "2.7.0"}) {
            assertEquals("Original Ice and Fire requires Citadel >=2.6.0 and <2.7; found " + citadel,
                    refusal("iceandfire", "2.1.13-1.20.1", "citadel", citadel));
        }
        // A supported iceandfire without any citadel entry gives the missing-mod message instead
        // of the range message.
        assertEquals("Mechanical Dragon requires citadel for the installed edition", refusal("iceandfire", "2.1.13-1.20.1"));
    }
}
