// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemStack: an item, a count and an optional NBT tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    /** EMPTY: the stack of nothing. */
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty: no item, air, or a count of zero or less. */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem: air for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is: whether this stack holds that item. */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /** getTag: null when the stack has none. */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag: replaces the stack's tag; null removes it. */
    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    /** copy: same item and count, with a deep copy of the tag. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    @Override
    public String toString() {
        // Minecraft prints only the count and item; this stub adds the tag.
        return m_41613_() + " " + (m_41619_() ? "air" : item) + (tag == null ? "" : " " + tag);
    }
}
