// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NumericTag: the numeric NBT values.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {

    /** The number held, read back in any numeric type. */
    public abstract Number getAsNumber();

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return getAsNumber().toString();
    }
}
