/*
 * Unit checks of the drop helpers, with no game running. They cover CountRange rolls, age scaling
 * in MechaDrops.scaleCount, weighted choice in MechaDrops.pick, and the stage at which
 * MechaCorpse.isStripped turns true. Fixed seeds keep the random loops repeatable.
 */
package net.ixvara.original.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixvara.original.data.MechaBalance;
import net.minecraft.util.RandomSource;

import org.junit.jupiter.api.Test;

/** The drop rules: count ranges, age scaling, weights, and corpse against frame. */
class DropRulesTest {

    @Test
    void countsRollInsideTheirRangeAndScaleWithAgeWhenAsked() {
        RandomSource random = RandomSource.m_216335_(7L);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            // Over 200 rolls with seed 7, every value from 2 to 4 must appear and no other, so
            // both ends of the range are inclusive.
            seen.add(new MechaBalance.CountRange(2, 4).roll(random));
        }
        assertEquals(Set.of(2, 3, 4), seen);
        // A range whose maximum is below its minimum rolls its minimum, 5.
        assertEquals(5, new MechaBalance.CountRange(5, 2).roll(random));
        // At 60 days a scaled count of 2 doubles to 4, and the unscaled count stays 2. A base of 0
        // at 10 days still comes out as 1.
        assertEquals(4, MechaDrops.scaleCount(2, 60, true));
        assertEquals(2, MechaDrops.scaleCount(2, 60, false));
        assertEquals(1, MechaDrops.scaleCount(0, 10, true));
    }

    @Test
    void entriesArePickedByWeightAndNeverAtWeightZero() {
        MechaBalance.DropEntry heavy = new MechaBalance.DropEntry("a", 3, new MechaBalance.CountRange(1, 1), false);
        MechaBalance.DropEntry light = new MechaBalance.DropEntry("b", 1, new MechaBalance.CountRange(1, 1), false);
        MechaBalance.DropEntry never = new MechaBalance.DropEntry("c", 0, new MechaBalance.CountRange(1, 1), false);
        RandomSource random = RandomSource.m_216335_(3L);
        int heavyCount = 0;
        for (int i = 0; i < 4000; i++) {
            // A weight-0 entry must never be picked, even when it sits between the others. With
            // weights 3 and 1, about 3000 of the 4000 picks should be the heavy entry, within 150.
            MechaBalance.DropEntry picked = MechaDrops.pick(List.of(heavy, never, light), random);
            assertTrue(picked != never);
            heavyCount += picked == heavy ? 1 : 0;
        }
        assertEquals(3000, heavyCount, 150);
    }

    @Test
    void aCorpseIsStrippedToItsFrameAtHalfItsDeathStages() {
        // With the first argument false, the result is never true. With it true, a last argument
        // of 100 flips between stages 9 and 10, and a last argument of 15 flips between 0 and 1.
        assertFalse(MechaCorpse.isStripped(false, 50, 100));
        assertFalse(MechaCorpse.isStripped(true, 9, 100));
        assertTrue(MechaCorpse.isStripped(true, 10, 100));
        assertFalse(MechaCorpse.isStripped(true, 0, 15));
        assertTrue(MechaCorpse.isStripped(true, 1, 15));
    }
}
