/*
 * Loads the Ice and Fire compatibility check twice. The first is the class as the game loaded it,
 * which passes. The second is a fresh copy through HidingClassLoader, with one ground model
 * resource hidden. That copy runs its own static state: verify fails, isUsable turns false, and
 * the log names the missing resource. The reflective helper calls the copy's static boolean
 * methods. The test then confirms the originally loaded class is unaffected.
 */
package net.ixvara.ce.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixvara.HidingClassLoader;
import net.ixvara.TestGame;
import net.ixvara.ce.compat.iaf.IafCompatCheck;
import net.ixvara.ce.compat.iaf.IafDeepContracts;

import org.junit.jupiter.api.Test;

/** The Ice and Fire compatibility check run at common setup, whole and with a piece taken away. */
class CompatCheckTest {

    @Test
    void passesOnTheStandInSoAssemblyIsUsable() {
        // The startup log is expected to report recognising 33 assembly materials.
        assertTrue(TestGame.output().contains("Recognised 33 Ice and Fire assembly materials"));
        assertTrue(IafCompatCheck.isUsable());
        assertTrue(IafCompatCheck.verify());
    }

    @Test
    void aMissingGroundModelTurnsAssemblyOff() throws Exception {
        TestGame.game();
        // Hides the second entry of GROUND_MODELS from the fresh loader.
        String model = IafDeepContracts.GROUND_MODELS[1];
        // With initialize set to true, the class copy from this loader runs its own static setup,
        // separate from the already loaded class.
        Class<?> check = Class.forName(IafCompatCheck.class.getName(), true,
                new HidingClassLoader("net.ixvara.ce.", model));
        // Only log text written after this offset is checked, so earlier startup lines cannot
        // satisfy the assertions.
        int from = TestGame.output().length();
        boolean passed = TestGame.capture(() -> call(check, "verify"));
        String log = TestGame.output().substring(from);
        assertFalse(passed);
        assertFalse(call(check, "isUsable"));
        assertTrue(log.contains("Ice and Fire resource '" + model + "' is missing"), log);
        assertTrue(log.contains("Mechanical Dragon assembly is DISABLED"), log);
        assertTrue(IafCompatCheck.isUsable(), "the loaded check is untouched");
    }

    private static boolean call(Class<?> check, String method) {
        try {
            // Invokes a public static no-argument method on the copy and unboxes its boolean.
            // Reflection failures are rethrown unchecked.
            return (boolean) check.getMethod(method).invoke(null);
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException(failure);
        }
    }
}
