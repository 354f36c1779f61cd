// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.InputConstants: key types and the keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** Key constants, and the set of keys the host reports as held. */
public final class InputConstants {
    /** GLFW key code of left shift. */
    public static final int KEY_LSHIFT = 340;
    /** GLFW key code of right shift. */
    public static final int KEY_RSHIFT = 344;

    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    /** Whether the key with this code is held. */
    public static boolean isKeyDown(int keyCode) {
        // This reads only the codes given to setKeyDown. Minecraft's isKeyDown also takes a window
        // and asks GLFW.
        return HELD.contains(keyCode);
    }

    /** The host presses or releases a key. */
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) {
            HELD.add(keyCode);
        } else {
            HELD.remove(keyCode);
        }
    }

    /** What a key code means. */
    public enum Type {
        KEYSYM
    }
}
