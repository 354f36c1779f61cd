/*
 * Checks how a mecha is built from materials. AssemblyState accepts a material only when its stage
 * comes up, takes only what that stage still needs, derives its stage from what it holds, and
 * peels the last material back out; MaterialRequirement turns a dragon's age into a stage and a
 * tier into costs; OwnerGate keeps egg, heart and dismantling for the builder.
 */
package net.ixvara.original.assembly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.ixvara.original.data.AssemblyStage;

import org.junit.jupiter.api.Test;

/** The assembly rules, with the built-in costs: stage chain, tier costs, owner gate. */
class AssemblyRulesTest {

    @Test
    void stagesRunInOrderAndTakeOnlyWhatTheStageStillNeeds() {
        AssemblyState state = new AssemblyState();
        // At age 10 the costs are 4 iron, 16 redstone, 8 scale, 4 flesh and 2 blood, so only 4 of
        // 10 iron and 16 of 64 redstone are taken.
        state.setDragonAge(10);
        assertEquals(0, state.insert(Material.REDSTONE, 5), "redstone is not needed before the iron");
        assertEquals(4, state.insert(Material.IRON, 10));
        assertEquals(AssemblyStage.IRON_FRAME, state.stage());
        assertEquals(16, state.insert(Material.REDSTONE, 64));
        assertEquals(AssemblyStage.REDSTONE_FRAME, state.stage());
        assertEquals(Material.SCALE, state.awaiting());
        state.insert(Material.SCALE, 8);
        assertEquals(Material.FLESH, state.awaiting());
        state.insert(Material.FLESH, 4);
        assertEquals(Material.BLOOD, state.awaiting());
        state.insert(Material.BLOOD, 2);
        assertEquals(AssemblyStage.DRACONIC_ARMOR, state.stage());
        // The heart is refused until the egg is in; the egg needs 1, so only 1 of 3 is taken.
        assertEquals(0, state.insert(Material.HEART, 1), "the heart waits for the egg");
        assertEquals(1, state.insert(Material.EGG, 3));
        assertEquals(AssemblyStage.READY_FOR_ACTIVATION, state.stage());
        // Dismantling peels the last material whole and derives the stage again.
        assertEquals(1, state.peelLast());
        assertEquals(AssemblyStage.DRACONIC_ARMOR, state.stage());
        // With the egg peeled, blood is the last material present.
        assertEquals(Material.BLOOD, state.lastPresent());
        state.insert(Material.EGG, 1);
        state.insert(Material.HEART, 1);
        // Inserting the heart after the egg starts the activation, where nothing is awaited and
        // peeling takes nothing.
        assertEquals(AssemblyStage.ACTIVATING, state.stage());
        assertNull(state.awaiting());
        assertFalse(state.canPeel(), "nothing is peeled while activating");
        assertEquals(0, state.peelLast());
    }

    @Test
    void costsFollowTheTierThatTheAgeGives() {
        // Age boundaries: 24 is stage 1, 25 is stage 2, 50 is stage 3, 99 is stage 4 and 100 is
        // stage 5.
        assertEquals(1, MaterialRequirement.stageOf(24));
        assertEquals(2, MaterialRequirement.stageOf(25));
        assertEquals(3, MaterialRequirement.stageOf(50));
        assertEquals(4, MaterialRequirement.stageOf(99));
        assertEquals(5, MaterialRequirement.stageOf(100));
        // Fields run iron, redstone, scale, flesh, blood, from 4, 16, 8, 4, 2 at tier 0 to 32, 64,
        // 48, 24, 9 at tier 9.
        assertEquals(new MaterialRequirement(4, 16, 8, 4, 2), MaterialRequirement.forTier(0));
        assertEquals(new MaterialRequirement(32, 64, 48, 24, 9), MaterialRequirement.forTier(9));
        AssemblyState state = new AssemblyState();
        // Age 80 is stage 4, needing 24 iron and 7 blood, and a single heart.
        state.setDragonAge(80);
        assertEquals(24, state.required(Material.IRON));
        assertEquals(7, state.required(Material.BLOOD));
        assertEquals(1, state.required(Material.HEART));
        // The tooltip lists only the iron without shift, every material with it.
        assertEquals(1, AssemblyCosts.tooltip(state.requirement(), false).size());
        // The fourth line with shift is flesh at 18.
        assertEquals(new AssemblyCosts.Line(Material.FLESH, 18), AssemblyCosts.tooltip(state.requirement(), true).get(3));
    }

    @Test
    void onlyTheBuilderInsertsEggAndHeartOrDismantles() {
        UUID builder = UUID.randomUUID();
        UUID other = UUID.randomUUID();
        assertTrue(OwnerGate.allows(Material.IRON, builder, other));
        assertTrue(OwnerGate.allows(Material.SCALE, builder, other));
        assertFalse(OwnerGate.allows(Material.EGG, builder, other));
        assertFalse(OwnerGate.allows(Material.HEART, builder, other));
        assertTrue(OwnerGate.allows(Material.HEART, builder, builder));
        // A null builder lets anyone insert even the heart.
        assertTrue(OwnerGate.allows(Material.HEART, null, other), "no recorded builder lets anyone");
        assertFalse(OwnerGate.allowsDismantle(builder, other));
        assertTrue(OwnerGate.allowsDismantle(builder, builder));
    }
}
