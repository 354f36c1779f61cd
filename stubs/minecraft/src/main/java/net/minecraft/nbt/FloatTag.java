// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.FloatTag: one float NBT value.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {

    private final float value;

    public FloatTag(float value) {
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return TAG_FLOAT;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Float.compare makes NaN equal to NaN and 0.0 unequal to -0.0, while Minecraft's FloatTag
        // compares the values with ==.
        return other instanceof FloatTag tag && Float.compare(tag.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
