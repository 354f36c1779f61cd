package net.ixvara.original.registry;

import net.ixvara.original.data.MechaCoreComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Access point for the dragon-type / age data carried by mecha items,
 * stored in the stack's NBT.
 */
public final class MechaDataComponents {
    public static final String CORE_TAG = "ixvara_core";

    /** @return the data stored in {@code stack}, or the default when none is present */
    public static MechaCoreComponent read(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // 10 = compound tag type id
        if (tag == null || !tag.m_128425_(CORE_TAG, 10)) {
            return MechaCoreComponent.DEFAULT;
        }
        return MechaCoreComponent.fromTag(tag.m_128469_(CORE_TAG));
    }

    /** Store {@code core} into {@code stack}, replacing any previous data. */
    public static void write(ItemStack stack, MechaCoreComponent core) {
        // Creates the stack tag if it is absent and replaces only the CORE_TAG entry, so other
        // tags on the stack stay.
        stack.m_41784_().m_128365_(CORE_TAG, core.toTag());
    }

    private MechaDataComponents() {
    }
}
