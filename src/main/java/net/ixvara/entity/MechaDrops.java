package net.ixvara.entity;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.List;

import net.ixvara.compat.iaf.IafMaterials;
import net.ixvara.data.MechaBalance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Rolls a mecha dragon's death loot against the weighted drop entries of the active
 * {@link MechaBalance}.
 */
public final class MechaDrops {
    private MechaDrops() {}

    /** One stack to spawn on death, or {@link ItemStack#EMPTY} when no balance / item resolves. */
    public static ItemStack roll(DragonBaseEntity dragon) {
        MechaBalance balance = MechaBalance.active();
        if (balance == null) {
            return ItemStack.EMPTY;
        }
        boolean stripped = MechaCorpse.isStripped(dragon);
        List<MechaBalance.DropEntry> drops = stripped ? balance.frameDrops() : balance.corpseDrops();
        if (drops.isEmpty()) {
            return ItemStack.EMPTY;
        }
        MechaBalance.DropEntry picked = pick(drops, dragon.getRandom());
        if (picked == null) {
            return ItemStack.EMPTY;
        }
        Item item = resolve(picked.item(), dragonType(dragon));
        if (item == null) {
            return ItemStack.EMPTY;
        }
        int count = scaleCount(picked.count().roll(dragon.getRandom()), dragon.getAgeInDays(),
                picked.scaleWithAge());
        // Zero or negative counts drop nothing rather than building an empty stack.
        if (count <= 0) {
            return ItemStack.EMPTY;
        }
        // Clamped to the item's default stack size, so a large age multiplier cannot overfill one
        // stack.
        return new ItemStack(item, Math.min(count, item.getDefaultMaxStackSize()));
    }

    /**
     * Weighted pick across all entries (weight ≤ 0 entries never drop); null when no entry
     * has a positive weight.
     */
    static MechaBalance.DropEntry pick(List<MechaBalance.DropEntry> drops, RandomSource random) {
        // Summing in int can overflow if weights are huge; totals stay within int only for modest
        // weights.
        int total = 0;
        for (MechaBalance.DropEntry drop : drops) {
            total += Math.max(0, drop.weight());
        }
        if (total <= 0) {
            return null;
        }
        // Roll lies in [0, total); weights 3 and 1 give total 4, rolls 0 to 2 pick the first, roll
        // 3 the second.
        int roll = random.nextInt(total);
        int cursor = 0;
        for (MechaBalance.DropEntry drop : drops) {
            // Entries with weight at most zero add nothing, so no roll can land on them.
            cursor += Math.max(0, drop.weight());
            if (roll < cursor) {
                return drop;
            }
        }
        // Only reached if the loop ends without a hit; with a positive total the cursor reaches
        // total, so every roll is matched first.
        return drops.getLast();
    }

    /**
     * Scales a base quantity with the dragon's age: one multiple per 25 days, at least one item.
     * {@code scaleWithAge == false} keeps the roll flat.
     */
    public static int scaleCount(int base, int ageInDays, boolean scaleWithAge) {
        // Negative rolled bases count as zero before any scaling.
        int count = Math.max(0, base);
        if (!scaleWithAge) {
            return count;
        }
        // Example: base 2 at age 60 gives 2 * 2 = 4; at age 10 the multiplier floors to 1, and a
        // base of 0 still gives 1.
        return Math.max(1, count * Math.max(1, ageInDays / 25));
    }

    private static String dragonType(DragonBaseEntity dragon) {
        // Missing type or type name falls back to the fire element's canonical items.
        return dragon.dragonType != null && dragon.dragonType.name() != null
                ? dragon.dragonType.name() : "fire";
    }

    /** Resolves a balance item id to an item; the type keywords map to the element's IaF drop. */
    private static Item resolve(String id, String dragonType) {
        if (id == null || id.isBlank()) {
            return null;
        }
        IafMaterials.TypeItems canonical = IafMaterials.canonicalItems(dragonType);
        // Keywords match after trimming and lowercasing, but registry parsing below uses the raw
        // id.
        return switch (id.trim().toLowerCase()) {
            case "dragon_scales" -> canonical == null ? null : canonical.scale();
            case "dragon_flesh" -> canonical == null ? null : canonical.flesh();
            case "dragon_blood" -> canonical == null ? null : canonical.blood();
            default -> {
                ResourceLocation key = ResourceLocation.tryParse(id);
                if (key == null) {
                    yield null;
                }
                Item item = BuiltInRegistries.ITEM.get(key);
                // The registry returns air for unknown keys, so air is treated as no item.
                yield item == Items.AIR ? null : item;
            }
        };
    }
}
