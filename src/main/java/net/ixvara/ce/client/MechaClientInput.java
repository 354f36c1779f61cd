package net.ixvara.ce.client;

import net.minecraft.client.gui.screens.Screen;

/**
 * Client-only input state for the mecha-dragon, kept in its own class so the
 * reference to {@link Screen} is only resolved on the client.
 */
public final class MechaClientInput {
    private MechaClientInput() {
    }

    public static boolean shiftHeld() {
        // Delegates to the Screen check, so the call is only valid on the client.
        return Screen.m_96638_();
    }
}
