// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.Tag: one NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {

    /**
     * Unlike Minecraft's Tag, there are no constants for ids 0, 2, 7, 9 or 12.
     */
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Accepted by CompoundTag.contains(key, type) for every numeric type. */
    int TAG_ANY_NUMERIC = 99;

    /** getId: the type id. */
    byte m_7060_();

    /** copy: a deep copy. */
    Tag m_6426_();
}
