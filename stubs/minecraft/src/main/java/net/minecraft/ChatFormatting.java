// Stand-in for Minecraft 1.20.1 net.minecraft.ChatFormatting: the text colours and styles the mod applies.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only three values here; Minecraft's enum also has the other colours, the other styles and
     * RESET.
     */
    DARK_GRAY('8'),
    GRAY('7'),
    ITALIC('o');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    /** The section-sign code, e.g. "§7" for gray. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
