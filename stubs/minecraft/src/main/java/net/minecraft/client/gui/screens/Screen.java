// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen: an open menu, and keyboard modifier checks.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

/** A screen shown over the world. */
public abstract class Screen {

    /** hasShiftDown: either shift key is held. */
    public static boolean m_96638_() {
        return InputConstants.isKeyDown(InputConstants.KEY_LSHIFT)
                || InputConstants.isKeyDown(InputConstants.KEY_RSHIFT);
    }
}
