/*
 * Rolls a single death-loot stack for a mechanical dragon. Frame drops are used once the dragon is
 * stripped, corpse drops otherwise. The item and count are resolved from the picked entry, and the
 * count is capped by the stack limit. Each failure along the way returns ItemStack.f_41583_; the
 * dragon entities test the result with m_41619_ before falling back to their parent's loot.
 */
package net.ixvara.ce.entity;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.util.List;

import net.ixvara.ce.compat.iaf.IafMaterials;
import net.ixvara.ce.data.MechaBalance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// Death loot is drawn by weight from the active balance's drop entries.
public final class MechaDrops {

    private MechaDrops() {}

    public static ItemStack roll(EntityDragonBase dragon) {
        MechaBalance balance = MechaBalance.active();
        // No active balance means no custom loot.
        if (balance == null) return ItemStack.f_41583_;

        List<MechaBalance.DropEntry> drops = MechaCorpse.isStripped(dragon) ? balance.frameDrops() : balance.corpseDrops();
        if (drops.isEmpty()) return ItemStack.f_41583_;

        MechaBalance.DropEntry picked = pick(drops, dragon.m_217043_());
        // Null here means every entry had a weight of zero or less.
        if (picked == null) return ItemStack.f_41583_;

        Item item = resolve(picked.item(), dragonType(dragon));
        // Unknown or blank ids yield no drop instead of a placeholder item.
        if (item == null) return ItemStack.f_41583_;

        int count = scaleCount(picked.count().roll(dragon.m_217043_()), dragon.getAgeInDays(), picked.scaleWithAge());
        if (count <= 0) return ItemStack.f_41583_;

        ItemStack stack = new ItemStack(item);
        // Large age-scaled counts are clamped to the single stack's m_41741_ limit.
        stack.m_41764_(Math.min(count, stack.m_41741_()));
        return stack;
    }

    /**
     * Negative weights count as zero. With weights 3, 0 and 1 the total is 4: rolls 0 to 2 pick
     * the first entry, roll 3 picks the third, and the zero-weight entry is never picked.
     */
    static MechaBalance.DropEntry pick(List<MechaBalance.DropEntry> drops, RandomSource random) {
        int total = 0;
        for (MechaBalance.DropEntry drop : drops) total += Math.max(0, drop.weight());
        if (total <= 0) return null;

        int roll = random.m_188503_(total);
        int cursor = 0;
        for (MechaBalance.DropEntry drop : drops) {
            cursor += Math.max(0, drop.weight());
            if (roll < cursor) return drop;
        }
        return drops.get(drops.size() - 1);
    }

    /**
     * A negative base becomes 0. With scaling on, the factor is age/25, at least 1: age 60 gives
     * 2, so base 3 becomes 6. The final max(1, ...) turns a base of 0 into 1 when scaling is on.
     */
    public static int scaleCount(int base, int ageInDays, boolean scaleWithAge) {
        int count = Math.max(0, base);
        if (!scaleWithAge) return count;
        int factor = Math.max(1, ageInDays / 25);
        return Math.max(1, count * factor);
    }

    private static String dragonType(EntityDragonBase dragon) {
        // A missing type or type name falls back to "fire" items.
        return dragon.dragonType == null || dragon.dragonType.getName() == null ? "fire" : dragon.dragonType.getName();
    }

    private static Item resolve(String id, String dragonType) {
        if (id == null || id.isBlank()) return null;
        IafMaterials.TypeItems canonical = IafMaterials.canonicalItems(dragonType);
        // The three shared ids match case-insensitively after trimming and map to the item for
        // this dragon type from IafMaterials. Any other id goes to the item registry as written.
        return switch (id.trim().toLowerCase()) {
            case "dragon_scales" -> canonical == null ? null : canonical.scale();
            case "dragon_flesh" -> canonical == null ? null : canonical.flesh();
            case "dragon_blood" -> canonical == null ? null : canonical.blood();
            default -> {
                ResourceLocation location = ResourceLocation.m_135820_(id);
                // m_135820_ gives null for an id it cannot parse.
                if (location == null) yield null;
                Item item = BuiltInRegistries.f_257033_.m_7745_(location);
                // A registry result equal to Items.f_41852_ counts as unresolved.
                yield item == Items.f_41852_ ? null : item;
            }
        };
    }
}
