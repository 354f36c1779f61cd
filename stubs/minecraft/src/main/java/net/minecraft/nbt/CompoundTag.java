// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.CompoundTag: a typed map of named NBT values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    /** put: stores a tag, returning the one it replaced. */
    public Tag m_128365_(String key, Tag tag) {
        // A null tag is stored here, unlike Minecraft, which throws IllegalArgumentException.
        return tags.put(key, tag);
    }

    /** putBoolean (stored as a byte). */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    /** putFloat. */
    public void m_128350_(String key, float value) {
        tags.put(key, new FloatTag(value));
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    /** putUUID (stored as four ints, most significant first). */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {
                (int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** contains(key). */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): 99 accepts any numeric type. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.m_7060_() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag;
    }

    /** hasUUID: an int array of four under key. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.m_128648_().length == 4;
    }

    /** getUUID; fails when there is none. */
    public UUID m_128342_(String key) {
        if (!(tags.get(key) instanceof IntArrayTag array) || array.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4 under " + key);
        }
        int[] ints = array.m_128648_();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** getBoolean: any non-zero number; false when missing. */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /** getInt; 0 when missing or not a number. */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getLong; 0 when missing or not a number. */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getFloat; 0 when missing or not a number. */
    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    /** getDouble; 0 when missing or not a number. */
    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** getString; empty when missing or not a string. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag string ? string.m_7916_() : "";
    }

    /** getCompound; a new detached empty compound when missing or not a compound. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag numeric ? numeric.getAsNumber() : 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && compound.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    /** The SNBT text of this compound. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        tags.forEach((key, tag) -> {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(key.matches("[A-Za-z0-9._+-]+") ? key : new StringTag(key).toString())
                    .append(':').append(tag);
        });
        return out.append('}').toString();
    }
}
