package net.ixvara.ce.registry;

import net.ixvara.ce.data.MechaCoreComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Reads and writes {@link MechaCoreComponent} on an item's NBT under one fixed key.
 */
public final class MechaDataComponents {
    /**
     * Changing this key orphans the core data on every existing skeleton stack, which would then
     * read as DEFAULT.
     */
    public static final String CORE_TAG = "ixvara_core";

    private MechaDataComponents() {
    }

    /** The item's attached core data, or {@link MechaCoreComponent#DEFAULT} if absent or not a compound. */
    public static MechaCoreComponent read(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        // 10 is the compound tag type id
        if (root == null || !root.m_128425_(CORE_TAG, 10)) {
            return MechaCoreComponent.DEFAULT;
        }
        // Only the sub-compound is passed, so fromTag never sees other keys on the item.
        return MechaCoreComponent.fromTag(root.m_128469_(CORE_TAG));
    }

    public static void write(ItemStack stack, MechaCoreComponent core) {
        // Creates the root tag if it is missing and overwrites any earlier core data.
        stack.m_41784_().m_128365_(CORE_TAG, core.toTag());
    }
}
