/*
 * Tests the rules behind the fire special: the rocket count per tier from MechaBalance, the launch
 * timing and end of a FireSalvoController, the RocketGuidance detonation thresholds, and the fire
 * phases of SpecialMachine. A salvo is started with start, polled with launchesDue(tick), and
 * finishes only once rocketGone has been reported with its own salvo id once for each rocket.
 */
package net.ixvara.ce.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.ixvara.ce.data.MechaBalance;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The fire salvo rules: how many rockets a salvo has, when it ends, and when a rocket detonates. */
class FireSalvoRulesTest {

    @Test
    void rocketCountFollowsTheTierFromThreeToSix() {
        // Indexed by stage: stages 0 to 2 give three rockets, then one more per stage up to six at
        // stages 5 and 6.
        int[] expected = {3, 3, 3, 4, 5, 6, 6};
        for (int stage = 0; stage <= 6; stage++) {
            assertEquals(expected[stage], MechaBalance.FireSalvo.rocketsForTier(stage), "stage " + stage);
        }
    }

    @Test
    void salvoLaunchesOnItsIntervalAndEndsWhenEveryRocketIsGone() {
        // Four rockets, so four rocketGone reports are needed below before the salvo finishes.
        FireSalvoController salvo = new FireSalvoController(MechaBalance.FireSalvo.DEFAULT.withCount(4));
        long id = salvo.start(TargetSnapshot.at(new Vec3(0, 64, 20)));
        // Interval 2: rocket i is due at tick 2i; a late call catches up.
        assertEquals(1, salvo.launchesDue(0).size());
        assertEquals(0, salvo.launchesDue(1).size());
        // At tick 6 the rockets due at ticks 2, 4 and 6 are all pending, so one call returns
        // indices 1, 2 and 3 together, in order.
        List<FireSalvoController.Launch> late = salvo.launchesDue(6);
        assertEquals(List.of(1, 2, 3), late.stream().map(FireSalvoController.Launch::index).toList());
        assertFalse(salvo.isFinished());
        // Reports are matched by salvo id, so id + 1 leaves the count untouched.
        assertFalse(salvo.rocketGone(id + 1), "another salvo's rocket does not count");
        assertFalse(salvo.rocketGone(id));
        assertFalse(salvo.rocketGone(id));
        assertFalse(salvo.rocketGone(id));
        // Only the fourth report for this id, the one that finishes the salvo, returns true.
        assertTrue(salvo.rocketGone(id));
        assertFalse(salvo.rocketGone(id), "extra reports are ignored");

        SpecialMachine machine = new SpecialMachine(SpecialKind.FIRE);
        // The first argument is the breathing flag and the second a live rocket; either one
        // refuses the start.
        assertFalse(machine.tryStart(false, true), "a live rocket blocks a new salvo");
        assertFalse(machine.tryStart(true, false), "fire cannot start while breathing");
        assertTrue(machine.tryStart(false, false));
        assertEquals(SpecialPhase.FIRE_BUSY, machine.phase());
        // Ending the salvo moves the machine from FIRE_BUSY to COOLDOWN, which then refuses
        // presses while ticks remain.
        machine.finishFireSalvo();
        assertEquals(SpecialPhase.COOLDOWN, machine.phase());
        assertTrue(machine.cooldownTicksLeft() > 0);
        assertFalse(machine.tryStart(false, false), "no press during the cooldown");
    }

    @Test
    void rocketsDetonateNearTheLockOrWhenStalledButNotWhileClearing() {
        // The offset (2, 2, 2) is sqrt(12), about 3.46 blocks, inside 3.5; (3, 2, 2) is sqrt(17),
        // about 4.12, outside.
        assertTrue(RocketGuidance.inProximity(new Vec3(2, 2, 2), 3.5));
        assertFalse(RocketGuidance.inProximity(new Vec3(3, 2, 2), 3.5));
        // From 10.0 to 9.95 the rocket closes by only 0.05, under 0.08; closing by 1.0 does not
        // stall.
        assertTrue(RocketGuidance.stalling(10.0, 9.95), "closing less than 0.08 stalls");
        assertFalse(RocketGuidance.stalling(10.0, 9.0));
        assertFalse(RocketGuidance.stalling(Double.POSITIVE_INFINITY, 9.0), "the first sample never stalls");
        // Clearing holds for ticks below CLEARANCE_TICKS and ends exactly at that count.
        assertTrue(RocketGuidance.stillClearing(RocketGuidance.CLEARANCE_TICKS - 1));
        assertFalse(RocketGuidance.stillClearing(RocketGuidance.CLEARANCE_TICKS));
    }
}
