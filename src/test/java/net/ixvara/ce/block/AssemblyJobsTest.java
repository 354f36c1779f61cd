/*
 * Builds mecha dragons through the shared test game's console, each test at its own block position
 * so its assembly block never meets another in the one world. Helpers craft a skeleton from four
 * bones, a skull and two more bones, place it by using the block below a spot, and give an item
 * and then use it on the block, optionally sneaking. Tests then read the block entity's state, the
 * console output and the item entities in the block's box. From these they check crafting, the
 * creative tab, tooltips, placement, insertion, dismantling, refunds and the timed awakening.
 */
package net.ixvara.ce.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixvara.HidingClassLoader;
import net.ixvara.TestGame;
import net.ixvara.ce.compat.iaf.IafDeepContracts;
import net.ixvara.ce.data.AssemblyStage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Assembly through the console, as a player builds a mecha dragon; each test on its own spot. */
class AssemblyJobsTest {
    /**
     * The trailing space lets a skull name follow directly; with the two bones added in craft, the
     * grid holds seven items.
     */
    private static final String BONES4 = "iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragonbone ";

    private static String craft(String skull) {
        return TestGame.run("craft " + BONES4 + skull + " iceandfire:dragonbone iceandfire:dragonbone");
    }

    /**
     * Placing uses the block at y 63, and the block entity is then read one block higher at y 64,
     * where the skeleton ends up.
     */
    private static MechaAssemblyBlockEntity placed(String type, int age, int x, int z) {
        craft("iceandfire:dragon_skull_" + type + "{DragonAge:" + age + "}");
        TestGame.run("use " + x + " 63 " + z);
        return (MechaAssemblyBlockEntity) level().m_7702_(new BlockPos(x, 64, z));
    }

    private static String use(String item, int x, int z, boolean sneak) {
        // The item is given first so that the use acts with it in hand; a sneak use inserts a
        // whole stack, and an empty-handed sneak use asks to dismantle.
        TestGame.run("give " + item);
        return TestGame.run("use " + x + " 64 " + z + (sneak ? " sneak" : ""));
    }

    private static ServerLevel level() {
        return TestGame.game().level();
    }

    @Test
    void craftingTakesSixBonesAndOneSkullWithAnAge() {
        // An age 40 ice skull gives one skeleton whose ixvara_core tag carries the type and the
        // age.
        assertTrue(craft("iceandfire:dragon_skull_ice{DragonAge:40}").contains(
                "gives 1 x ixvara:mecha_dragon_skeleton (Mecha Dragon Skeleton) {ixvara_core:{dragonType:\"ice\",dragonAge:40}}"));
        // Refused grids: one bone short, one bone over, a second skull, redstone in a bone's
        // place, and a skull with no age tag.
        for (String grid : List.of(BONES4 + "iceandfire:dragon_skull_ice{DragonAge:40} iceandfire:dragonbone",
                BONES4 + "iceandfire:dragon_skull_ice{DragonAge:40} iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragonbone",
                BONES4 + "iceandfire:dragon_skull_ice{DragonAge:40} iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragon_skull_fire{DragonAge:9}",
                BONES4 + "iceandfire:dragon_skull_ice{DragonAge:40} iceandfire:dragonbone iceandfire:dragonbone redstone",
                BONES4 + "iceandfire:dragon_skull_ice iceandfire:dragonbone iceandfire:dragonbone")) {
            assertTrue(TestGame.run("craft " + grid).contains("craft: no recipe matches"), grid);
        }
    }

    @Test
    void theTabListsThreeSkeletonsAndThreeEggsThatSpawnAgedDragons() {
        String tab = TestGame.run("tab");
        for (String type : new String[] {"fire", "ice", "lightning"}) {
            assertTrue(tab.contains("{ixvara_core:{dragonType:\"" + type + "\",dragonAge:75}}"), tab);
            assertTrue(tab.contains("x ixvara:spawn_egg_mecha_" + type + "_dragon"), tab);
            // Two eggs are given so that one remains after the use, which the stack size check
            // then reads.
            TestGame.run("give ixvara:spawn_egg_mecha_" + type + "_dragon 2");
            // The server's entity-added line carries the new entity's numeric id, which is used to
            // fetch the dragon from the level.
            Matcher spawned = Pattern.compile("\\[server] entity added \\S+ \\w+\\[id=(\\d+)").matcher(TestGame.run("use 40 63 40"));
            assertTrue(spawned.find());
            assertEquals(1, TestGame.game().player().m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the egg is used up in survival");
            EntityDragonBase dragon = (EntityDragonBase) level().m_6815_(Integer.parseInt(spawned.group(1)));
            // An egg-spawned dragon has an age between 15 and 100 days and starts at full health
            // above 20.
            assertTrue(dragon.getAgeInDays() >= 15 && dragon.getAgeInDays() <= 100, "age " + dragon.getAgeInDays());
            assertTrue(dragon.m_21233_() > 20.0F);
            assertEquals(dragon.m_21233_(), dragon.m_21223_());
        }
    }

    @Test
    void theTooltipShowsTypeStageAndIronAndShiftShowsEveryCost() {
        craft("iceandfire:dragon_skull_lightning{DragonAge:100}");
        String tooltip = TestGame.run("tooltip");
        assertTrue(tooltip.contains("  Lightning Dragon\n  Stage 5\n  Needs 32 Iron Blocks\n  Hold Shift for every material"), tooltip);
        String shift = TestGame.run("tooltip shift");
        assertTrue(shift.contains("  Needs 64 Redstone\n  Needs 48 Dragon Scales\n  Needs 24 Dragon Flesh\n  Needs 9 Dragon Blood\n"
                + "  Needs 1 Dragon Egg\n  Needs 1 Dragon Heart"), shift);
        assertFalse(shift.contains("Hold Shift"));
    }

    @Test
    void placingFacesThePlayerRecordsTheBuilderAndSeedsTheCore() throws Exception {
        // An age 55 ice skeleton at x 0, z 6; its seeded core takes type and age from the item
        // tag.
        MechaAssemblyBlockEntity be = placed("ice", 55, 0, 6);
        assertEquals(Direction.NORTH, be.m_58900_().m_61143_(MechaAssemblyBlock.FACING));
        assertEquals(TestGame.game().player().m_20148_(), be.builderId());
        assertEquals("ice", be.state().dragonType());
        assertEquals(55, be.state().dragonAge());
        assertTrue(be.state().isSeeded());
        // With a ground model missing, the check fails and that check's skeleton refuses to place.
        HidingClassLoader broken = new HidingClassLoader("net.ixvara.ce.", IafDeepContracts.GROUND_MODELS[0]);
        // The class is loaded again in the hiding loader, so verify runs on fresh static state and
        // its failure stays out of the main game's copy.
        assertFalse((boolean) Class.forName("net.ixvara.ce.compat.iaf.IafCompatCheck", true, broken).getMethod("verify").invoke(null));
        // A skeleton item built from that loader's class sees the failed check, while the block
        // passed in comes from the main game.
        BlockItem skeleton = (BlockItem) Class.forName("net.ixvara.ce.item.MechaSkeletonItem", true, broken)
                .getConstructor(Block.class, Item.Properties.class)
                .newInstance(be.m_58900_().m_60734_(), new Item.Properties());
        // The output length is taken before the attempt, so only the refusal text is examined.
        int from = TestGame.output().length();
        // Placing at z 8 must fail and leave that position as air.
        assertEquals(InteractionResult.FAIL, skeleton.m_40576_(new BlockPlaceContext(level(), TestGame.game().player(),
                new ItemStack(skeleton), new BlockPos(0, 64, 8), Direction.SOUTH)));
        String refused = TestGame.output().substring(from);
        assertTrue(refused.contains("Mecha assembly is turned off"), refused);
        assertTrue(level().m_8055_(new BlockPos(0, 64, 8)).m_60795_());
    }

    @Test
    void insertingTakesOneOrTheStackAndRefusesWrongTypeNotNeededAndOthersEgg() {
        MechaAssemblyBlockEntity be = placed("fire", 10, 6, 0);
        // A plain use takes one iron block; the sneak use right after fills the frame to 4, so 60
        // of the 64 stay in hand.
        assertTrue(use("iron_block 64", 6, 0, false).contains("Iron frame: 1/4"));
        assertTrue(TestGame.run("use 6 64 0 sneak").contains("Iron frame: 4/4"));
        assertEquals(AssemblyStage.IRON_FRAME, be.state().stage());
        assertTrue(TestGame.run("show").contains("hand of Dev: 60 x minecraft:iron_block"));
        // Blue scales are refused for a fire skeleton, and a fifth iron block for a full frame,
        // each with its own message.
        assertTrue(use("iceandfire:dragonscales_blue 64", 6, 0, true).contains("This skeleton needs Fire Dragon materials"));
        assertTrue(use("iron_block 5", 6, 0, false).contains("Iron Blocks is not needed now"));
        // In creative the hand keeps all 64 redstone after the insert, yet the stage still
        // advances.
        TestGame.run("mode creative");
        assertTrue(use("redstone 64", 6, 0, true).contains("hand 64 x minecraft:redstone"));
        TestGame.run("mode survival");
        assertEquals(AssemblyStage.REDSTONE_FRAME, be.state().stage());
        // Another player may add bulk materials but, as checked next, not the egg.
        TestGame.run("player Alex");
        assertTrue(use("iceandfire:dragonscales_gray 64", 6, 0, true).contains("Scale plating: 8/8"));
        assertTrue(use("iceandfire:fire_dragon_flesh 4", 6, 0, true).contains("Flesh: 4/4"));
        assertTrue(use("iceandfire:fire_dragon_blood 2", 6, 0, true).contains("Blood: 2/2"));
        assertTrue(use("iceandfire:dragonegg_red", 6, 0, false).contains("Only the builder may insert an egg or a heart"));
        TestGame.run("player Dev");
        assertTrue(use("iceandfire:dragonegg_red", 6, 0, false).contains("Egg core: 1/1"));
        assertEquals(AssemblyStage.READY_FOR_ACTIVATION, be.state().stage());
    }

    @Test
    void dismantlingPeelsTheLastMaterialForTheBuilderOnly() {
        MechaAssemblyBlockEntity be = placed("ice", 10, -6, 0);
        // Sneak-using 64 iron fills the age 10 frame with 4.
        use("iron_block 64", -6, 0, true);
        // A sneak-click with an item that is no material peels nothing, through either hand.
        assertFalse(use("fire_charge", -6, 0, true).contains("Removed"));
        assertEquals(AssemblyStage.IRON_FRAME, be.state().stage());
        TestGame.run("player Alex");
        // An empty-handed sneak use is the dismantle request, and it is refused for another
        // player.
        assertTrue(use("air", -6, 0, true).contains("Only the builder may dismantle this skeleton"));
        TestGame.run("player Dev");
        assertTrue(use("air", -6, 0, true).contains("Removed 4 Iron Blocks"));
        assertTrue(TestGame.run("show").contains("hand of Dev: 4 x minecraft:iron_block"));
        assertEquals(AssemblyStage.SKELETON, be.state().stage());
        // A second dismantle with nothing inserted removes the block and returns the skeleton item
        // with the same core tag.
        assertTrue(use("air", -6, 0, true).contains("Picked up the empty skeleton"));
        assertTrue(TestGame.run("show").contains("hand of Dev: 1 x ixvara:mecha_dragon_skeleton (Mecha Dragon Skeleton) {ixvara_core:{dragonType:\"ice\",dragonAge:10}}"));
        assertNull(level().m_7702_(new BlockPos(-6, 64, 0)));
    }

    @Test
    void breakingRefundsTheSkeletonAndMaterialsInSurvivalOnly() {
        // White scales go in yet blue ones drop back, so the refund is made per material, not per
        // item used; age 30 makes the frame 8 iron and 24 redstone.
        placed("ice", 30, -6, -6);
        use("iron_block 64", -6, -6, true);
        use("redstone 64", -6, -6, true);
        use("iceandfire:dragonscales_white 5", -6, -6, true);
        // A survival break drops the skeleton first, then each stored material.
        TestGame.run("break -6 64 -6");
        assertEquals(List.of("1 ixvara:mecha_dragon_skeleton {ixvara_core:{dragonType:\"ice\",dragonAge:30}}", "8 minecraft:iron_block",
                "24 minecraft:redstone", "5 iceandfire:dragonscales_blue"), drops(-6, -6));
        placed("ice", 30, 6, -6);
        use("iron_block 64", 6, -6, true);
        // A creative break leaves air and drops nothing.
        TestGame.run("mode creative");
        TestGame.run("break 6 64 -6");
        TestGame.run("mode survival");
        assertTrue(level().m_8055_(new BlockPos(6, 64, -6)).m_60795_());
        assertEquals(List.of(), drops(6, -6));
    }

    @Test
    void aRefundSplitsIntoFullStacksAndGivesBackEggAndHeart() {
        MechaAssemblyBlockEntity be = placed("lightning", 100, 12, 12);
        // The saved tag is edited to hold 130 iron, above the frame cost, with egg and heart both
        // set, then loaded back into the block entity.
        CompoundTag saved = be.m_187480_();
        saved.m_128405_("Iron", 130);
        saved.m_128379_("Egg", true);
        saved.m_128379_("Heart", true);
        be.m_142466_(saved);
        // The 130 iron comes back as 64, 64 and 2, and the egg and heart come back as the
        // lightning type's items.
        TestGame.run("break 12 64 12");
        assertEquals(List.of("1 ixvara:mecha_dragon_skeleton {ixvara_core:{dragonType:\"lightning\",dragonAge:100}}",
                "64 minecraft:iron_block", "64 minecraft:iron_block", "2 minecraft:iron_block",
                "1 iceandfire:dragonegg_electric", "1 iceandfire:lightning_dragon_heart"), drops(12, 12));
    }

    @Test
    void theHeartAwakensATamedDragonOfTheTypeAfter170Ticks() {
        MechaAssemblyBlockEntity be = placed("lightning", 20, 0, -6);
        // Sneak-using each stack runs the lightning skeleton through every stage up to the heart,
        // which starts the activation.
        for (String item : new String[] {"iron_block 64", "redstone 64", "iceandfire:dragonscales_copper 64",
                "iceandfire:lightning_dragon_flesh 64", "iceandfire:lightning_dragon_blood 64", "iceandfire:dragonegg_copper",
                "iceandfire:lightning_dragon_heart"}) {
            use(item, 0, -6, true);
        }
        assertEquals(AssemblyStage.ACTIVATING, be.state().stage());
        assertTrue(use("air", 0, -6, true).contains("The dragon is awakening"));
        // For 169 ticks there are a hum, a roar and a screen shake sent to the client while the
        // block still stands; the 170th tick spawns the dragon and clears the block.
        String sequence = TestGame.run("tick 169");
        assertTrue(sequence.contains("sound minecraft:block.beacon.ambient"), "hum");
        assertTrue(sequence.contains("sound minecraft:entity.ender_dragon.growl"), "roar");
        assertTrue(sequence.contains("PLAY_TO_CLIENT decoded ScreenShakePayload[strength="), sequence);
        assertFalse(level().m_8055_(new BlockPos(0, 64, -6)).m_60795_());
        String awake = TestGame.run("tick 1");
        assertTrue(awake.contains("entity added mecha_lightning_dragon"), awake);
        assertTrue(level().m_8055_(new BlockPos(0, 64, -6)).m_60795_());
        // The dragon is found among the entities in the block's box, because no id is read from
        // the output here.
        Entity dragon = level().m_45976_(Entity.class, new AABB(new BlockPos(0, 64, -6))).stream()
                .filter(entity -> entity instanceof EntityDragonBase).findFirst().orElseThrow();
        TamableAnimal tamed = assertInstanceOf(TamableAnimal.class, dragon);
        assertTrue(tamed.m_21824_());
        assertEquals(TestGame.game().player().m_20148_(), tamed.m_21805_());
        // The saved tag shows that the awakened dragon is persistent, has hunger 50 and the
        // electric variant, and keeps the skeleton's age of 20.
        CompoundTag saved = dragon.m_20240_(new CompoundTag());
        assertTrue(saved.m_128471_("PersistenceRequired"));
        assertEquals(50, saved.m_128451_("Hunger"));
        assertEquals("electric", saved.m_128461_("Variant"));
        assertEquals(20, ((EntityDragonBase) dragon).getAgeInDays());
        assertEquals(tamed.m_21233_(), tamed.m_21223_());
    }

    /**
     * Collects the stack strings of item entities inside the one-block box at y 64, in the order
     * the level returns them, which the list comparisons rely on.
     */
    private static List<String> drops(int x, int z) {
        return level().m_45976_(ItemEntity.class, new AABB(new BlockPos(x, 64, z))).stream()
                .map(item -> item.m_32055_().toString()).toList();
    }
}
