/*
 * Keeps five item-to-type tables and one type-to-items table, each created on first use and then
 * cached in a static field. Scale and egg entries come from registry ids built from each
 * DragonColor, while flesh, blood and heart entries come straight from IafItems, so a color whose
 * scale or egg item is not registered makes the table build throw IllegalStateException. The
 * stored type strings are dragon type names, and the public lookups return null for items not in a
 * table.
 */
package net.ixvara.ce.compat.iaf;

import com.iafenvoy.iceandfire.data.DragonColor;
import com.iafenvoy.iceandfire.registry.IafItems;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Maps Ice and Fire assembly materials to their dragon type, and each dragon type to a canonical
 * set of materials. The lookup tables are built lazily; {@link #warmUp} builds them all at once so
 * a missing material fails early.
 */
public final class IafMaterials {
    /**
     * Scale and egg are chosen per color, the other three per dragon type.
     */
    public record TypeItems(Item scale, Item flesh, Item blood, Item egg, Item heart) {}

    private static Map<Item, String> scaleTypes;
    private static Map<Item, String> eggTypes;
    private static Map<Item, String> fleshTypes;
    private static Map<Item, String> bloodTypes;
    private static Map<Item, String> heartTypes;
    private static Map<String, TypeItems> canonicalItems;

    private IafMaterials() {}

    /**
     * Sizes count distinct items, so two keys landing on the same item would lower the total that
     * the compatibility check compares.
     */
    public static int warmUp() {
        return scaleTypes().size()
                + eggTypes().size()
                + fleshTypes().size()
                + bloodTypes().size()
                + heartTypes().size();
    }

    /** First present color material for the declared Ice and Fire type. */
    @Nullable
    public static TypeItems canonicalItems(String dragonType) {
        if (canonicalItems == null) {
            canonicalItems = new HashMap<>();
            for (var color : DragonColor.values()) {
                // computeIfAbsent keeps the first color seen for each type in DragonColor.values()
                // order; later colors of that type add nothing.
                canonicalItems.computeIfAbsent(color.dragonType().getName(), type -> new TypeItems(
                        colorItem("dragonscales", color),
                        fleshItem(type),
                        bloodItem(type),
                        colorItem("dragonegg", color),
                        heartItem(type)));
            }
        }
        return canonicalItems.get(dragonType);
    }

    private static Item colorItem(String family, DragonColor color) {
        // The id is the family, an underscore and the lower-cased color constant name, e.g. a
        // constant RED with family dragonegg gives iceandfire:dragonegg_red.
        var id = new ResourceLocation("iceandfire", family + '_' + color.name().toLowerCase(Locale.ROOT));
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // Either a null result or Items.f_41852_ is treated as missing and throws.
        if (item != null && item != Items.f_41852_) return item;
        throw new IllegalStateException("Missing Ice and Fire material " + id);
    }

    private static Item fleshItem(String dragonType) {
        return switch (dragonType) {
            case "ice" -> IafItems.ICE_DRAGON_FLESH.get();
            case "lightning" -> IafItems.LIGHTNING_DRAGON_FLESH.get();
            // Any type other than ice or lightning, including unknown names, gets the fire item;
            // bloodItem and heartItem behave the same way.
            default -> IafItems.FIRE_DRAGON_FLESH.get();
        };
    }

    private static Item bloodItem(String dragonType) {
        return switch (dragonType) {
            case "ice" -> IafItems.ICE_DRAGON_BLOOD.get();
            case "lightning" -> IafItems.LIGHTNING_DRAGON_BLOOD.get();
            default -> IafItems.FIRE_DRAGON_BLOOD.get();
        };
    }

    private static Item heartItem(String dragonType) {
        return switch (dragonType) {
            case "ice" -> IafItems.ICE_DRAGON_HEART.get();
            case "lightning" -> IafItems.LIGHTNING_DRAGON_HEART.get();
            default -> IafItems.FIRE_DRAGON_HEART.get();
        };
    }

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
        // A stack for which m_41619_ is true returns null before the table is consulted; an item
        // absent from the table also yields null.
        if (stack.m_41619_()) return null;
        return table.get(stack.m_41720_());
    }

    /**
     * If two colors resolve to the same item, the later color overwrites the earlier one, leaving
     * one entry per item.
     */
    private static Map<Item, String> scaleTypes() {
        if (scaleTypes == null) {
            scaleTypes = new HashMap<>();
            for (var color : DragonColor.values()) {
                scaleTypes.put(colorItem("dragonscales", color), color.dragonType().getName());
            }
        }
        return scaleTypes;
    }

    private static Map<Item, String> eggTypes() {
        if (eggTypes == null) {
            eggTypes = new HashMap<>();
            for (var color : DragonColor.values()) {
                eggTypes.put(colorItem("dragonegg", color), color.dragonType().getName());
            }
        }
        return eggTypes;
    }

    private static Map<Item, String> fleshTypes() {
        if (fleshTypes == null) {
            fleshTypes = new HashMap<>();
            // Types here are fixed literals, not read from DragonColor.
            fleshTypes.put(IafItems.FIRE_DRAGON_FLESH.get(), "fire");
            fleshTypes.put(IafItems.ICE_DRAGON_FLESH.get(), "ice");
            fleshTypes.put(IafItems.LIGHTNING_DRAGON_FLESH.get(), "lightning");
        }
        return fleshTypes;
    }

    private static Map<Item, String> bloodTypes() {
        if (bloodTypes == null) {
            bloodTypes = new HashMap<>();
            bloodTypes.put(IafItems.FIRE_DRAGON_BLOOD.get(), "fire");
            bloodTypes.put(IafItems.ICE_DRAGON_BLOOD.get(), "ice");
            bloodTypes.put(IafItems.LIGHTNING_DRAGON_BLOOD.get(), "lightning");
        }
        return bloodTypes;
    }

    private static Map<Item, String> heartTypes() {
        if (heartTypes == null) {
            heartTypes = new HashMap<>();
            heartTypes.put(IafItems.FIRE_DRAGON_HEART.get(), "fire");
            heartTypes.put(IafItems.ICE_DRAGON_HEART.get(), "ice");
            heartTypes.put(IafItems.LIGHTNING_DRAGON_HEART.get(), "lightning");
        }
        return heartTypes;
    }
}
