package net.ixvara.original.compat.iaf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Reads the dragon age stored on an Ice and Fire dragon skull; the family
 * is derived from the stack's item. */
public final class IafSkullAccess {
	private IafSkullAccess() {
	}

	public record SkullData(String dragonType, int dragonAge) {
	}

	/** Null when the stack is empty, has no age tag, or is not a known skull. */
	public static SkullData read(ItemStack stack) {
		// Returns null in all three failure cases, never throwing for these inputs.
		if (stack.m_41619_()) {
			return null;
		}
		CompoundTag tag = stack.m_41783_();
		// The age check comes before the item check, so a stack with an age tag but the wrong item
		// still returns null.
		if (!hasAge(tag)) {
			return null;
		}
		String type = typeOf(stack);
		if (type == null) {
			return null;
		}
		// The age is read as an int whatever numeric tag type holds it.
		return new SkullData(type, tag.m_128451_("DragonAge"));
	}

	/** Tag type 99 accepts any numeric tag. */
	static boolean hasAge(CompoundTag tag) {
		return tag != null && tag.m_128425_("DragonAge", 99);
	}

	private static String typeOf(ItemStack stack) {
		for (String type : new String[]{"fire", "ice", "lightning"}) {
			// The types are checked in a fixed order, and the first skull item that matches wins.
			if (stack.m_150930_(IafTypes.skullItemFor(type))) {
				return type;
			}
		}
		return null;
	}
}
