// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.IntTag: one int NBT value.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {

    private final int value;

    public IntTag(int value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return TAG_INT;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntTag tag && Integer.compare(tag.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
