/*
 * Unit checks of each special's rules under the built-in balance, with no game running. They cover
 * the range and gate that let the AI press a special, the ice AI's damage trigger, CryoArmor
 * absorption and crack thresholds, CryoNova reach, damage and slowness by break cause, and
 * LightningDischarge target choice, damage, cooldown and arc edges. The expected numbers are the
 * built-in defaults, so a change to a default shows up here.
 */
package net.ixvara.original.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules of the specials, with the built-in balance. */
class SpecialRulesTest {

    @Test
    void aiGatesNeedIdleRangeSightAndForFireSomeDistance() {
        // The ranged special reaches 24 blocks at stage 1 and 64 at stage 5.
        double range = RangedSpecialRange.blocks(1);
        assertEquals(24.0, range, 1e-6);
        assertEquals(64.0, RangedSpecialRange.blocks(5), 1e-6);
        // At distance 10, inside range 24, with sight and an IDLE phase, both lightning and fire
        // may press.
        assertTrue(AiSpecialGate.canPress(SpecialKind.LIGHTNING, SpecialPhase.IDLE, false, 10, range, true));
        assertTrue(AiSpecialGate.canPress(SpecialKind.FIRE, SpecialPhase.IDLE, false, 10, range, true));
        // Out of range, out of sight, not idle, fire too close, and ice (which reacts to damage).
        assertFalse(AiSpecialGate.canPress(SpecialKind.LIGHTNING, SpecialPhase.IDLE, false, 25, range, true));
        assertFalse(AiSpecialGate.canPress(SpecialKind.LIGHTNING, SpecialPhase.IDLE, false, 10, range, false));
        assertFalse(AiSpecialGate.canPress(SpecialKind.LIGHTNING, SpecialPhase.COOLDOWN, false, 10, range, true));
        // Fire is refused at 6 blocks; it needs its target farther away than that.
        assertFalse(AiSpecialGate.canPress(SpecialKind.FIRE, SpecialPhase.IDLE, false, 6, range, true));
        assertFalse(AiSpecialGate.canPress(SpecialKind.ICE, SpecialPhase.IDLE, false, 10, range, true));
        // Ice presses once the damage taken while idle reaches a fifth of max health.
        assertFalse(CryoAi.shouldPress(true, 39.9F, 200.0F));
        assertTrue(CryoAi.shouldPress(true, 40.0F, 200.0F));
        assertFalse(CryoAi.shouldPress(false, 80.0F, 200.0F));
    }

    @Test
    void armourAbsorbsHalfTheHitFromItsPoolAndCracksAtTwoThirdsAndOneThird() {
        // The pool is a fifth of max health, 60 for 300.
        float pool = CryoArmor.pool(300.0F);
        assertEquals(60.0F, pool);
        // The pool pays the full hit of 21 and drops to 39, while half the hit, 10.5, still
        // reaches the dragon.
        CryoArmor.Hit hit = CryoArmor.hit(21.0F, pool);
        assertEquals(10.5F, hit.toDragon());
        assertEquals(39.0F, hit.armorHpLeft());
        assertFalse(hit.broke());
        // Crossing counts thresholds at two thirds and one third of the pool, 40 and 20. Falling
        // from 60 to 39 passes the first and returns 1, from 39 to 19 passes the second and
        // returns 2, and from 19 to 15 passes neither and returns 0.
        assertEquals(1, CryoArmor.crossing(pool, hit.armorHpLeft(), pool));
        assertEquals(2, CryoArmor.crossing(39.0F, 19.0F, pool));
        assertEquals(0, CryoArmor.crossing(19.0F, 15.0F, pool));
        // A hit of 30 against 19 armour points breaks the armour, and the dragon still takes half
        // the hit, 15.
        CryoArmor.Hit breaking = CryoArmor.hit(30.0F, 19.0F);
        assertTrue(breaking.broke());
        assertEquals(15.0F, breaking.toDragon());
        // A break is not also a crack.
        assertEquals(0, CryoArmor.crossing(19.0F, breaking.armorHpLeft(), pool));
    }

    @Test
    void novaReachAndDamageGrowWithStageAndExpiryIsSoft() {
        // A break by damage reaches 8 blocks at stage 1 and 16 at stage 5. Expiry reaches 12 at
        // stage 5, and a reset reaches 0.
        assertEquals(8.0F, CryoNova.reach(1, CryoBreakCause.HP_BREAK));
        assertEquals(16.0F, CryoNova.reach(5, CryoBreakCause.HP_BREAK));
        assertEquals(12.0F, CryoNova.reach(5, CryoBreakCause.NATURAL_EXPIRY));
        assertEquals(0.0F, CryoNova.reach(3, CryoBreakCause.RESET));
        // Break damage runs from 12 at stage 1 to 24 at stage 5, while expiry deals none.
        assertEquals(12.0F, CryoNova.damage(1, CryoBreakCause.HP_BREAK));
        assertEquals(24.0F, CryoNova.damage(5, CryoBreakCause.HP_BREAK));
        assertEquals(0.0F, CryoNova.damage(5, CryoBreakCause.NATURAL_EXPIRY));
        assertTrue(CryoNova.slowTicks(CryoBreakCause.HP_BREAK) > CryoNova.slowTicks(CryoBreakCause.NATURAL_EXPIRY));
        assertTrue(CryoNova.slowAmplifier(CryoBreakCause.HP_BREAK) > CryoNova.slowAmplifier(CryoBreakCause.NATURAL_EXPIRY));
        assertEquals(0, CryoNova.slowTicks(CryoBreakCause.RESET));
        // Reach is measured from the body surfaces, not the centre.
        AABB body = new AABB(-2, 0, -2, 2, 3, 2);
        // The box spans x from -2 to 2, so the point at x 7 is 5 from its surface rather than 7
        // from the centre.
        assertEquals(5.0, CryoNova.distanceToSurfaces(new Vec3(7, 1, 0), List.of(body)), 1e-9);
    }

    @Test
    void chainPicksTheTwoNearestFreeTargetsInRangeWithItsOwnCooldown() {
        // Chain range is 5 blocks at stage 1 and 9 at stage 5.
        assertEquals(5.0F, LightningDischarge.range(1));
        assertEquals(9.0F, LightningDischarge.range(5));
        // Each candidate carries a value, an entity ID, a distance and an ally flag.
        List<LightningDischarge.Candidate<String>> candidates = List.of(
                new LightningDischarge.Candidate<>("far", 1, 6.0, false),
                new LightningDischarge.Candidate<>("ally", 2, 1.0, true),
                new LightningDischarge.Candidate<>("near", 3, 2.0, false),
                new LightningDischarge.Candidate<>("tie", 4, 2.0, false),
                new LightningDischarge.Candidate<>("beyond", 5, 9.5, false));
        // The ally is skipped even though it is nearest, and 9.5 is beyond range 9. The two equal
        // distances of 2.0 keep their list order, with near before tie, and the default cap takes
        // two.
        assertEquals(List.of("near", "tie"), LightningDischarge.select(candidates, 9.0, LightningDischarge.maxTargets()));
        assertEquals(List.of("near", "tie", "far"), LightningDischarge.select(candidates, 9.0, 3));
        // Scaling a 10-damage hit gives 3.0, so the default damage scale is 0.3.
        assertEquals(3.0F, LightningDischarge.secondaryDamage(10.0F, LightningDischarge.damageScale()), 1e-6);
        assertEquals(12, LightningDischarge.cooldownTicks());
        // A hit of zero damage does not use up the chain cooldown.
        assertFalse(LightningDischarge.consumeCooldownOnHit(0.0F));
        // Arcs run from the source to the primary target and then from the primary to each
        // secondary, so source 9, primary 3 and secondary 4 give 9 to 3 and 3 to 4.
        assertEquals(List.of(new LightningDischarge.Edge(9, 3), new LightningDischarge.Edge(3, 4)),
                LightningDischarge.arcs(9, 3, List.of(4)));
    }
}
