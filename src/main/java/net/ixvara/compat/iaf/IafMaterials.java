package net.ixvara.compat.iaf;

import com.iafenvoy.iceandfire.data.DragonColor;
import com.iafenvoy.iceandfire.registry.IafItems;
import com.iafenvoy.iceandfire.registry.IafRegistries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Ice and Fire materials consumed in the assembly.
 *
 * <p>Scale and egg items are read from the {@link DragonColor} registry;
 * flesh, blood and heart items come directly from {@code IafItems}. Each
 * item-to-type table is built lazily on first use and cached.
 *
 * <p>{@link #canonicalItems(String)} exposes the dragon-specific materials
 * for one dragon type.
 */
public final class IafMaterials {
    /**
     * These tables are filled lazily without synchronisation and never rebuilt, so registry
     * changes after first use are not seen.
     */
    private static Map<Item, String> scaleTypes;
    private static Map<Item, String> eggTypes;
    private static Map<Item, String> fleshTypes;
    private static Map<Item, String> bloodTypes;
    private static Map<Item, String> heartTypes;
    private static Map<String, TypeItems> canonicalItems;

    /** Canonical materials for one dragon type. */
    public record TypeItems(Item scale, Item flesh, Item blood, Item egg, Item heart) {}

    private IafMaterials() {
    }

    /**
     * Forces every material table to build, so a broken registry shows up at
     * the compatibility check.
     *
     * @return the total number of recognised materials
     */
    public static int warmUp() {
        // Each table is built on first access, so this call fixes their contents; two tables
        // holding the same item are counted twice.
        return scaleTypes().size() + eggTypes().size() + fleshTypes().size()
                + bloodTypes().size() + heartTypes().size();
    }

    /**
     * The canonical dragon-specific materials for {@code dragonType}; when the
     * registry has several colours of one type, the first one iterated wins.
     *
     * @param dragonType {@code fire}, {@code ice} or {@code lightning}
     * @return the canonical item row, or {@code null} for an unknown type
     */
    @Nullable
    public static TypeItems canonicalItems(String dragonType) {
        if (canonicalItems == null) {
            canonicalItems = new HashMap<>();
            for (DragonColor color : IafRegistries.DRAGON_COLOR) {
                // computeIfAbsent keeps the first colour seen for each type; later colours of the
                // same type never replace it.
                canonicalItems.computeIfAbsent(color.getType().name(), type -> new TypeItems(
                        color.getScaleItem(),
                        fleshItem(type),
                        bloodItem(type),
                        color.getEggItem(),
                        heartItem(type)));
            }
        }
        return canonicalItems.get(dragonType);
    }

    private static Item fleshItem(String dragonType) {
        return switch (dragonType) {
            case IafTypes.FIRE_ID -> IafItems.FIRE_DRAGON_FLESH.get();
            case IafTypes.ICE_ID -> IafItems.ICE_DRAGON_FLESH.get();
            case IafTypes.LIGHTNING_ID -> IafItems.LIGHTNING_DRAGON_FLESH.get();
            // Unknown type names fall back to the fire items, so this never returns null for an
            // unrecognised type.
            default -> IafItems.FIRE_DRAGON_FLESH.get();
        };
    }

    private static Item bloodItem(String dragonType) {
        return switch (dragonType) {
            case IafTypes.FIRE_ID -> IafItems.FIRE_DRAGON_BLOOD.get();
            case IafTypes.ICE_ID -> IafItems.ICE_DRAGON_BLOOD.get();
            case IafTypes.LIGHTNING_ID -> IafItems.LIGHTNING_DRAGON_BLOOD.get();
            default -> IafItems.FIRE_DRAGON_BLOOD.get();
        };
    }

    private static Item heartItem(String dragonType) {
        return switch (dragonType) {
            case IafTypes.FIRE_ID -> IafItems.FIRE_DRAGON_HEART.get();
            case IafTypes.ICE_ID -> IafItems.ICE_DRAGON_HEART.get();
            case IafTypes.LIGHTNING_ID -> IafItems.LIGHTNING_DRAGON_HEART.get();
            default -> IafItems.FIRE_DRAGON_HEART.get();
        };
    }

    /**
     * The dragon type whose scale {@code stack} holds, or {@code null} if it is
     * not a scale.
     *
     * @return {@code fire}, {@code ice} or {@code lightning}, or {@code null}
     */
    @Nullable
    public static String scaleType(ItemStack stack) {
        return lookup(scaleTypes(), stack);
    }

    /**
     * The dragon type whose egg {@code stack} holds, or {@code null} if it is
     * not an egg.
     *
     * @return {@code fire}, {@code ice} or {@code lightning}, or {@code null}
     */
    @Nullable
    public static String eggType(ItemStack stack) {
        return lookup(eggTypes(), stack);
    }

    /**
     * The dragon type whose flesh {@code stack} holds, or {@code null} if it is
     * not dragon flesh.
     *
     * @return {@code fire}, {@code ice} or {@code lightning}, or {@code null}
     */
    @Nullable
    public static String fleshType(ItemStack stack) {
        return lookup(fleshTypes(), stack);
    }

    /**
     * The dragon type whose blood {@code stack} holds, or {@code null} if it is
     * not dragon blood.
     *
     * @return {@code fire}, {@code ice} or {@code lightning}, or {@code null}
     */
    @Nullable
    public static String bloodType(ItemStack stack) {
        return lookup(bloodTypes(), stack);
    }

    /**
     * The dragon type whose heart {@code stack} holds, or {@code null} if it is
     * not a dragon heart.
     *
     * @return {@code fire}, {@code ice} or {@code lightning}, or {@code null}
     */
    @Nullable
    public static String heartType(ItemStack stack) {
        return lookup(heartTypes(), stack);
    }

    @Nullable
    private static String lookup(Map<Item, String> table, ItemStack stack) {
        // Empty stacks map to no type before the table lookup is made.
        if (stack.isEmpty()) {
            return null;
        }
        return table.get(stack.getItem());
    }

    private static Map<Item, String> scaleTypes() {
        if (scaleTypes == null) {
            scaleTypes = new HashMap<>();
            // Several colours share a type, so many scale items map to one type name; a repeated
            // item keeps the last colour's type.
            for (DragonColor color : IafRegistries.DRAGON_COLOR) {
                scaleTypes.put(color.getScaleItem(), color.getType().name());
            }
        }
        return scaleTypes;
    }

    private static Map<Item, String> eggTypes() {
        if (eggTypes == null) {
            eggTypes = new HashMap<>();
            for (DragonColor color : IafRegistries.DRAGON_COLOR) {
                // Same colour-to-type mapping as the scales, keyed by egg item.
                eggTypes.put(color.getEggItem(), color.getType().name());
            }
        }
        return eggTypes;
    }

    private static Map<Item, String> fleshTypes() {
        if (fleshTypes == null) {
            fleshTypes = new HashMap<>();
            fleshTypes.put(IafItems.FIRE_DRAGON_FLESH.get(), IafTypes.FIRE_ID);
            fleshTypes.put(IafItems.ICE_DRAGON_FLESH.get(), IafTypes.ICE_ID);
            fleshTypes.put(IafItems.LIGHTNING_DRAGON_FLESH.get(), IafTypes.LIGHTNING_ID);
        }
        return fleshTypes;
    }

    private static Map<Item, String> bloodTypes() {
        if (bloodTypes == null) {
            bloodTypes = new HashMap<>();
            bloodTypes.put(IafItems.FIRE_DRAGON_BLOOD.get(), IafTypes.FIRE_ID);
            bloodTypes.put(IafItems.ICE_DRAGON_BLOOD.get(), IafTypes.ICE_ID);
            bloodTypes.put(IafItems.LIGHTNING_DRAGON_BLOOD.get(), IafTypes.LIGHTNING_ID);
        }
        return bloodTypes;
    }

    private static Map<Item, String> heartTypes() {
        if (heartTypes == null) {
            heartTypes = new HashMap<>();
            heartTypes.put(IafItems.FIRE_DRAGON_HEART.get(), IafTypes.FIRE_ID);
            heartTypes.put(IafItems.ICE_DRAGON_HEART.get(), IafTypes.ICE_ID);
            heartTypes.put(IafItems.LIGHTNING_DRAGON_HEART.get(), IafTypes.LIGHTNING_ID);
        }
        return heartTypes;
    }
}
