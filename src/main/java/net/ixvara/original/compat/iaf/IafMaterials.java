/*
 * Maps Ice and Fire item stacks to a dragon family name for five kinds of assembly material, and
 * picks the canonical five items per family. Scales and eggs have one item per EnumDragonEgg
 * colour, found in the item registry by a name built from the colour. They take their family from
 * that colour's dragonType. Flesh, blood and heart have one registry item per family. Each table
 * is built on first request and kept in a static field, so the items must already be registered or
 * colorItem throws.
 */
package net.ixvara.original.compat.iaf;

import com.github.alexthe666.iceandfire.enums.EnumDragonEgg;
import com.github.alexthe666.iceandfire.item.IafItemRegistry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/** Assembly material identity by item, with the dragon family taken from
 * the dragon type stored on each egg colour. */
public final class IafMaterials {
	/**
	 * Each table maps an item to its family name and stays null until its first use.
	 */
	private static Map<Item, String> scaleTypes;
	private static Map<Item, String> eggTypes;
	private static Map<Item, String> fleshTypes;
	private static Map<Item, String> bloodTypes;
	private static Map<Item, String> heartTypes;
	private static Map<String, TypeItems> canonicalItems;

	/** The five items that compose one dragon. */
	public record TypeItems(
			Item scale, Item flesh, Item blood, Item egg, Item heart) {
	}

	private IafMaterials() {
	}

	/** Forces every classification table to build; a missing item throws
	 * IllegalStateException. */
	public static int warmUp() {
		// The scale and egg tables hold one entry per distinct colour item, and the flesh, blood
		// and heart tables three each. The sum is the number of recognised items that the
		// compatibility check compares.
		return scaleTypes().size() + eggTypes().size() + fleshTypes().size()
				+ bloodTypes().size() + heartTypes().size();
	}

	/** The five canonical items for a dragon family, with scale and egg taken
	 * from the family's first colour. Null for an unknown type. */
	@Nullable
	public static TypeItems canonicalItems(String type) {
		if (canonicalItems == null) {
			canonicalItems = new HashMap<>();
			for (EnumDragonEgg color : EnumDragonEgg.values()) {
				// The first colour means first in EnumDragonEgg.values() order. computeIfAbsent
				// ignores later colours of a family that is already present.
				canonicalItems.computeIfAbsent(color.dragonType.getName(),
						dragonType -> new TypeItems(
								colorItem("dragonscales", color),
								fleshItem(dragonType),
								bloodItem(dragonType),
								colorItem("dragonegg", color),
								heartItem(dragonType)));
			}
		}
		return canonicalItems.get(type);
	}

	private static Item colorItem(String family, EnumDragonEgg color) {
		// A constant named FOO gives iceandfire:dragonscales_foo or iceandfire:dragonegg_foo.
		// Locale.ROOT keeps the lowercasing the same under any system locale.
		ResourceLocation key = new ResourceLocation(
				"iceandfire", family + "_" + color.name().toLowerCase(Locale.ROOT));
		Item item = ForgeRegistries.ITEMS.getValue(key);
		// Both null and Items.f_41852_ count as missing, so a wrong name throws here instead of
		// entering a table.
		if (item == null || item == Items.f_41852_) {
			throw new IllegalStateException("Missing Ice and Fire material " + key);
		}
		return item;
	}

	private static Item fleshItem(String type) {
		// Any name other than ice or lightning, an unknown one included, gets the fire item;
		// bloodItem and heartItem follow the same rule.
		return switch (type) {
			case "ice" -> IafItemRegistry.ICE_DRAGON_FLESH.get();
			case "lightning" -> IafItemRegistry.LIGHTNING_DRAGON_FLESH.get();
			default -> IafItemRegistry.FIRE_DRAGON_FLESH.get();
		};
	}

	private static Item bloodItem(String type) {
		return switch (type) {
			case "ice" -> IafItemRegistry.ICE_DRAGON_BLOOD.get();
			case "lightning" -> IafItemRegistry.LIGHTNING_DRAGON_BLOOD.get();
			default -> IafItemRegistry.FIRE_DRAGON_BLOOD.get();
		};
	}

	private static Item heartItem(String type) {
		return switch (type) {
			case "ice" -> IafItemRegistry.ICE_DRAGON_HEART.get();
			case "lightning" -> IafItemRegistry.LIGHTNING_DRAGON_HEART.get();
			default -> IafItemRegistry.FIRE_DRAGON_HEART.get();
		};
	}
	/**
	 * The first call builds the scale table, so it can throw IllegalStateException when a colour
	 * item is missing.
	 */
	@Nullable
	public static String scaleType(ItemStack stack) {
		return lookup(scaleTypes(), stack);
	}

	@Nullable
	public static String eggType(ItemStack stack) {
		return lookup(eggTypes(), stack);
	}

	@Nullable
	public static String fleshType(ItemStack stack) {
		return lookup(fleshTypes(), stack);
	}

	@Nullable
	public static String bloodType(ItemStack stack) {
		return lookup(bloodTypes(), stack);
	}

	@Nullable
	public static String heartType(ItemStack stack) {
		return lookup(heartTypes(), stack);
	}

	@Nullable
	private static String lookup(Map<Item, String> table, ItemStack stack) {
		// An empty stack returns null before any table lookup, and an item absent from the table
		// also yields null.
		if (stack.m_41619_()) {
			return null;
		}
		return table.get(stack.m_41720_());
	}

	private static Map<Item, String> scaleTypes() {
		// The table is built on the first call only, and later calls return the stored map.
		if (scaleTypes == null) {
			scaleTypes = new HashMap<>();
			for (EnumDragonEgg color : EnumDragonEgg.values()) {
				scaleTypes.put(colorItem("dragonscales", color), color.dragonType.getName());
			}
		}
		return scaleTypes;
	}

	private static Map<Item, String> eggTypes() {
		if (eggTypes == null) {
			eggTypes = new HashMap<>();
			for (EnumDragonEgg color : EnumDragonEgg.values()) {
				eggTypes.put(colorItem("dragonegg", color), color.dragonType.getName());
			}
		}
		return eggTypes;
	}

	private static Map<Item, String> fleshTypes() {
		if (fleshTypes == null) {
			fleshTypes = new HashMap<>();
			fleshTypes.put(IafItemRegistry.FIRE_DRAGON_FLESH.get(), "fire");
			fleshTypes.put(IafItemRegistry.ICE_DRAGON_FLESH.get(), "ice");
			fleshTypes.put(IafItemRegistry.LIGHTNING_DRAGON_FLESH.get(), "lightning");
		}
		return fleshTypes;
	}

	private static Map<Item, String> bloodTypes() {
		if (bloodTypes == null) {
			bloodTypes = new HashMap<>();
			bloodTypes.put(IafItemRegistry.FIRE_DRAGON_BLOOD.get(), "fire");
			bloodTypes.put(IafItemRegistry.ICE_DRAGON_BLOOD.get(), "ice");
			bloodTypes.put(IafItemRegistry.LIGHTNING_DRAGON_BLOOD.get(), "lightning");
		}
		return bloodTypes;
	}

	private static Map<Item, String> heartTypes() {
		if (heartTypes == null) {
			heartTypes = new HashMap<>();
			heartTypes.put(IafItemRegistry.FIRE_DRAGON_HEART.get(), "fire");
			heartTypes.put(IafItemRegistry.ICE_DRAGON_HEART.get(), "ice");
			heartTypes.put(IafItemRegistry.LIGHTNING_DRAGON_HEART.get(), "lightning");
		}
		return heartTypes;
	}
}
