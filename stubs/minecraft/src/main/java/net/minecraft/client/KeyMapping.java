// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyMapping: a named key binding that queues clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** A key binding. Each press queues a click, and the mod consumes the clicks one at a time. */
public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** getName: the translation key naming this binding. */
    public String m_90860_() {
        return name;
    }

    /** The host presses the key once. */
    public void click() {
        clickCount++;
    }

    /** consumeClick: takes one queued click, if there is one. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    @Override
    public String toString() {
        return name + " (" + category + ", " + type + " " + keyCode + ")";
    }
}
