// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.DoubleTag: one double NBT value.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {

    private final double value;

    public DoubleTag(double value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return TAG_DOUBLE;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, while Minecraft's
        // DoubleTag compares the values with ==.
        return other instanceof DoubleTag tag && Double.compare(tag.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
