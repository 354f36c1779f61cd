// Stand-in for Minecraft 1.20.1 net.minecraft.client.OptionInstance: one option's value.
package net.minecraft.client;

/** Holds the value of one option. */
public final class OptionInstance<T> {
    /**
     * The value is fixed in this stub; Minecraft's OptionInstance can also be set.
     */
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    /** get. */
    public T m_231551_() {
        return value;
    }
}
