// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.StringTag: one string NBT value.
package net.minecraft.nbt;

public final class StringTag implements Tag {

    private final String value;

    public StringTag(String value) {
        this.value = value;
    }

    /** getAsString. */
    public String m_7916_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // This always uses double quotes with escapes, while Minecraft switches to single quotes
        // when the first quote in the text is a double one.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
