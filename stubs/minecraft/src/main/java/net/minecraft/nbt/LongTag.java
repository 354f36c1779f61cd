// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.LongTag: one long NBT value.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {

    private final long value;

    public LongTag(long value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return TAG_LONG;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongTag tag && Long.compare(tag.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
