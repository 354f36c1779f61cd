// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.ByteTag: one byte NBT value.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {

    private final byte value;

    public ByteTag(byte value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return TAG_BYTE;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteTag tag && Byte.compare(tag.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Byte.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
