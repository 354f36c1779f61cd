/*
 * Kills a mecha ice dragon through the console and harvests its corpse one ride command at a time,
 * reading what falls out after each. With no balance loaded, the corpse loot table yields flesh or
 * blood. After the tuned pack loads, the next five harvests yield the balance's corpse drops. The
 * dead loot table then switches to the frame table, and six more harvests yield only the frame
 * drop. Each harvest reads the newest item entity, so the stages must run in this order.
 */
package net.ixvara.original.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.ixvara.TestGame;
import net.ixvara.original.IxvaRa;
import net.ixvara.original.compat.iaf.IafMaterials;
import net.ixvara.original.data.BalanceJobTest;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Harvesting a dead mecha, first by its loot table, then by the balance's corpse and frame drops. */
class DropsJobTest {

    @Test
    void aCorpseDropsByTheBalanceUntilStrippedThenItsFrameDrops() throws Exception {
        TestGame.run("spawn ixvara:mecha_ice_dragon 3 64 3");
        MechaIceDragonEntity dragon = TestGame.game().level().entityList().stream()
                .filter(MechaIceDragonEntity.class::isInstance).map(MechaIceDragonEntity.class::cast).findFirst().orElseThrow();
        // At 60 days the tuned pack's age-scaled blood drop doubles.
        dragon.setAgeInDays(60);
        String id = Integer.toString(dragon.m_19879_());
        // A blow far above any health kills the dragon, and one tick lets the death take effect
        // before the first harvest.
        TestGame.run("hurt " + id + " 100000");
        TestGame.run("tick 1");
        IafMaterials.TypeItems ice = IafMaterials.canonicalItems("ice");

        // No balance: the corpse loot table.
        assertEquals(IxvaRa.id("entities/dragon/mecha_ice_corpse"), dragon.getDeadLootTable());
        // The first harvest comes from the corpse loot table and must be ice flesh or ice blood.
        assertTrue(Set.of(ice.flesh(), ice.blood()).contains(harvest(id).m_41720_()));

        // The tuned balance: scales 2-4, blood scaled by age (60 days: x2), iron 1-2; stripped at stage 6.
        TestGame.run("datapack " + BalanceJobTest.pack("tuned"));
        // Each of these five harvests must be one of the three tuned corpse drops within its
        // count. Which drop comes out is random, so any of the three passes.
        for (int stage = 1; stage < 6; stage++) {
            ItemStack drop = harvest(id);
            Item item = drop.m_41720_();
            int count = drop.m_41613_();
            assertTrue(item == ice.scale() && count >= 2 && count <= 4 || item == ice.blood() && count == 2
                    || item == Items.f_41913_ && count >= 1 && count <= 2, drop.toString());
        }
        // Once five harvests are taken, the dead loot table has switched to the frame table.
        assertEquals(IxvaRa.id("entities/dragon/mecha_ice_frame"), dragon.getDeadLootTable());
        // Harvests six to eleven must all be the single frame item, with a count of 4 to 8.
        for (int stage = 6; stage < 12; stage++) {
            ItemStack drop = harvest(id);
            assertTrue(drop.m_41720_() == Items.f_42451_ && drop.m_41613_() >= 4 && drop.m_41613_() <= 8, drop.toString());
        }
        assertTrue(dragon.m_213877_());
    }

    /**
     * Riding the dead dragon is the harvest action. The drop is then read as the last item entity
     * in the level's list, which assumes the newest drop is listed last.
     */
    private static ItemStack harvest(String id) {
        TestGame.run("ride " + id);
        List<ItemEntity> items = TestGame.game().level().entityList().stream()
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        return items.get(items.size() - 1).m_32055_();
    }
}
