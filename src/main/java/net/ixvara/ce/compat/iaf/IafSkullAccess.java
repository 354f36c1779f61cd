package net.ixvara.ce.compat.iaf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Reads the dragon type and integer {@code DragonAge} from Ice and Fire skull items.
 */
public final class IafSkullAccess {
    public record SkullData(String dragonType, int dragonAge) {}

    private IafSkullAccess() {}

    /** Reads a valid Ice and Fire skull, or returns {@code null}. */
    public static SkullData read(ItemStack stack) {
        // Null means one of three cases: an empty stack, a missing numeric DragonAge, or an item
        // that is no Ice and Fire skull.
        if (stack.m_41619_()) return null;
        CompoundTag tag = stack.m_41783_();
        if (!hasAge(tag)) return null;
        String dragonType = typeOf(stack);
        if (dragonType == null) return null;
        // A non-integer numeric DragonAge is read as an int.
        return new SkullData(dragonType, tag.m_128451_("DragonAge"));
    }

    /** 99 matches any numeric tag type. */
    static boolean hasAge(CompoundTag tag) {
        return tag != null && tag.m_128425_("DragonAge", 99);
    }

    /** Type comes only from which Ice and Fire skull item the stack is. */
    private static String typeOf(ItemStack stack) {
        for (String dragonType : new String[]{"fire", "ice", "lightning"}) {
            // The order fire, ice, lightning decides which type is returned if one item is the
            // skull for several types.
            if (stack.m_150930_(IafTypes.skullItemFor(dragonType))) return dragonType;
        }
        return null;
    }
}
