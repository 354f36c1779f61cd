/*
 * Checks BackendSelector.select, which takes an installed version string and two presence flags
 * and either returns an edition or throws IllegalStateException. An edition is picked only when
 * exactly one flag is set and the version equals that edition's single supported string; every
 * other input is refused, and the refusal text is checked.
 */
package net.ixvara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BackendSelectorTest {

    @Test
    void picksTheOneEditionPresentAtItsExactVersion() {
        assertEquals(BackendSelector.Edition.ORIGINAL, BackendSelector.select("2.1.13-1.20.1", true, false));
        assertEquals(BackendSelector.Edition.CE, BackendSelector.select("1.2.10", false, true));
    }

    @Test
    void refusesNoneAndBothEditions() {
        // Both flags false and both flags true are refused with the same message prefix, whatever
        // the version.
        for (boolean present : new boolean[] {false, true}) {
            IllegalStateException failure = assertThrows(IllegalStateException.class,
                    () -> BackendSelector.select("2.1.13-1.20.1", present, present));
            assertTrue(failure.getMessage().startsWith("Install exactly one supported Ice and Fire edition"));
        }
    }

    @Test
    void refusesAVersionThatIsNotTheExactString() {
        // The other edition's version, a near miss and a newer release all fail.
        String[][] cases = {{"1.2.10", "true"}, {"2.1.13", "true"}, {"2.1.13-1.20.1", "false"}, {"1.2.11", "false"}};
        for (String[] unsupported : cases) {
            // The second field picks which single edition is present, so only the version string
            // can cause the refusal.
            boolean original = Boolean.parseBoolean(unsupported[1]);
            IllegalStateException failure = assertThrows(IllegalStateException.class,
                    () -> BackendSelector.select(unsupported[0], original, !original));
            assertEquals("Unsupported Ice and Fire " + unsupported[0]
                    + ". Supported: original 2.1.13-1.20.1 beta-5 or CE 1.2.10.", failure.getMessage());
        }
    }
}
