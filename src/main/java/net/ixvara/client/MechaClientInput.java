/*
 * Reports, on the client only, whether a Shift key is held, by asking Minecraft's Screen.
 */
package net.ixvara.client;

import net.minecraft.client.gui.screens.Screen;

/** Client-side input state. */
public final class MechaClientInput {
    private MechaClientInput() {
    }

    public static boolean shiftHeld() {
        return Screen.hasShiftDown();
    }
}
