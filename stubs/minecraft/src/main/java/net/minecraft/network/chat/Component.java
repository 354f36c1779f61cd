// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component: chat text, literal or translatable.
package net.minecraft.network.chat;

public interface Component {

    /** translatable(key). */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable(key, args). */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** literal(text). */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /**
     * The plain text: a literal's text, or a translatable's en_us text with its arguments (the key
     * followed by its arguments in brackets when no text has that key), then the appended siblings.
     */
    String getString();
}
