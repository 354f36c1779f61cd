/*
 * Drives a mecha fire dragon through TestGame's text console and checks four things: its frame
 * stats, a running special kept across save and load, who may press the special key, and a
 * targeted salvo from first rocket to cooldown. Helpers pull entity ids out of console output,
 * look them up in the server level, and tick the game one step at a time, collecting the dragon's
 * rockets until its special phase reads COOLDOWN. Console state such as the current player carries
 * from one command to the next, so the order of the commands inside each test matters.
 */
package net.ixvara.ce.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.function.DoubleUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixvara.TestGame;
import net.ixvara.ce.assembly.MaterialRequirement;
import net.ixvara.ce.data.MechaBalance;
import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Through the console: the mecha dragon, the special key and the fire salvo. */
class MechaDragonJobsTest {

    private static ServerLevel level() {
        return TestGame.game().level();
    }

    /**
     * Takes the first match of pattern in the console output and looks up group 1 as an id in the
     * server level; a missing match fails with the whole output as its message instead of a parse
     * error.
     */
    private static Entity entity(String output, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(output);
        assertTrue(matcher.find(), output);
        return level().m_6815_(Integer.parseInt(matcher.group(1)));
    }

    /**
     * Spawns at height 64 and casts whatever follows "spawned #"; the cast throws if the command
     * produced any other entity type.
     */
    private static MechaFireDragonEntity spawnFire(int x, int z) {
        return (MechaFireDragonEntity) entity(TestGame.run("spawn ixvara:mecha_fire_dragon " + x + " 64 " + z), "spawned #(\\d+)");
    }

    /**
     * Compares m_22135_ with frame applied to m_22115_, within 1e-6; for the first stat below, 100
     * from m_22115_ must read 125 from m_22135_.
     */
    private static void assertStat(MechaFireDragonEntity dragon, Attribute attribute, DoubleUnaryOperator frame) {
        AttributeInstance instance = dragon.m_21051_(attribute);
        assertEquals(frame.applyAsDouble(instance.m_22115_()), instance.m_22135_(), 1e-6, attribute.toString());
    }

    /** Ticks one at a time until the dragon's special reaches its cooldown; returns its rockets' ids. */
    private static Set<Integer> rocketsUntilTheSalvoEnds(MechaFireDragonEntity dragon) {
        Set<Integer> rockets = new HashSet<>();
        // The 200-tick cap ends the loop even if the phase never reaches COOLDOWN, which is why
        // callers assert the phase afterwards. Rockets are gathered before each tick, so one that
        // appears and is removed within a single tick is never recorded.
        for (int tick = 0; tick < 200 && dragon.specials().phase() != SpecialPhase.COOLDOWN; tick++) {
            // The box spans -500 to 500 in x and z and 0 to 400 in y; only rockets whose m_19749_
            // is this same dragon object count, and the set keeps each id once across ticks.
            for (MechaRocketEntity rocket : level().m_6443_(MechaRocketEntity.class, new AABB(-500, 0, -500, 500, 400, 500),
                    rocket -> rocket.m_19749_() == dragon)) {
                rockets.add(rocket.m_19879_());
            }
            TestGame.run("tick");
        }
        return rockets;
    }

    @Test
    void theFrameSetsTheStatsTheDragonNeitherAgesNorBreedsAndItsSpecialSurvivesSaveAndLoad() {
        MechaFireDragonEntity dragon = spawnFire(40, 40);
        // Spawned facing a random way: turned south, its salvo flies away from the player at 0 64 0.
        dragon.m_146922_(0.0F);
        assertStat(dragon, Attributes.f_22276_, base -> base * 1.25);
        assertStat(dragon, Attributes.f_22284_, base -> base + 8.0);
        assertStat(dragon, Attributes.f_22285_, base -> base + 4.0);
        assertStat(dragon, Attributes.f_22278_, base -> base + 0.5);
        assertStat(dragon, Attributes.f_22279_, base -> base * 0.9);
        assertStat(dragon, Attributes.f_22281_, base -> base * 0.9);
        assertTrue(dragon.isMale() && dragon.isAgingDisabled());
        assertFalse(dragon.m_5957_() || dragon.m_6898_(new ItemStack(Items.f_42613_)));
        // AgeTicks is written into a fresh tag before and after three ticks; the two reads must
        // match.
        int ageTicks = dragon.m_20240_(new CompoundTag()).m_128451_("AgeTicks");
        TestGame.run("tick 3");
        assertEquals(ageTicks, dragon.m_20240_(new CompoundTag()).m_128451_("AgeTicks"));

        // Presses the special directly, bypassing the key and the network, so two ticks later the
        // salvo has an id and a phase tick count to compare.
        assertTrue(net.ixvara.ce.weapon.MechaSpecials.tryPress(dragon, dragon));
        TestGame.run("tick 2");
        long salvo = dragon.fireSalvo().salvoId();
        int phaseTicks = dragon.specials().phaseTicks();
        // The copy found after "loaded as #" must keep m_20148_, the FIRE_BUSY phase, its phase
        // ticks, the salvo id, m_21233_ and m_21223_ from the dragon captured before the reload.
        MechaFireDragonEntity loaded = (MechaFireDragonEntity) entity(TestGame.run("saveload " + dragon.m_19879_()), "loaded as #(\\d+)");
        assertEquals(dragon.m_20148_(), loaded.m_20148_());
        assertEquals(SpecialPhase.FIRE_BUSY, loaded.specials().phase());
        assertEquals(phaseTicks, loaded.specials().phaseTicks());
        assertEquals(salvo, loaded.fireSalvo().salvoId());
        assertEquals(dragon.m_21233_(), loaded.m_21233_());
        assertEquals(dragon.m_21223_(), loaded.m_21223_());
        // The rockets already in the air report to the loaded dragon, which ends the salvo.
        rocketsUntilTheSalvoEnds(loaded);
        assertEquals(SpecialPhase.COOLDOWN, loaded.specials().phase());
    }

    @Test
    void onlyTheOwnerControllingAnIdleDragonStartsTheSpecial() {
        MechaFireDragonEntity dragon = spawnFire(-40, 40);
        MechaFireDragonEntity other = spawnFire(-60, 40);
        TestGame.run("player Dev");
        Player dev = TestGame.game().player();
        dragon.m_21828_(dev);
        // Dev rides nothing yet, so the key sends nothing to the server.
        assertFalse(TestGame.run("key special").contains("-> server"), "no dragon, no press");

        TestGame.run("player Alex");
        TestGame.run("ride " + dragon.m_19879_());
        // Alex rides Dev's dragon: the press reaches the server and is decoded, yet the phase
        // stays IDLE.
        String notOwner = TestGame.run("key special");
        assertTrue(notOwner.contains("[network] Alex -> server") && notOwner.contains("decoded SpecialPressPayload"), notOwner);
        assertEquals(SpecialPhase.IDLE, dragon.specials().phase());

        TestGame.run("player Dev");
        // Dev mounts the same dragon while Alex is still on it; his packet arrives, but the
        // special still does not start.
        TestGame.run("ride " + dragon.m_19879_());
        assertTrue(TestGame.run("key special").contains("[network] Dev -> server"));
        assertEquals(SpecialPhase.IDLE, dragon.specials().phase(), "the owner does not control while Alex does");

        // With Alex moved to the other dragon, Dev's press starts the salvo, and the same
        // command's output shows a rocket being added.
        TestGame.run("player Alex");
        TestGame.run("ride " + other.m_19879_());
        TestGame.run("player Dev");
        String started = TestGame.run("key special");
        assertTrue(started.contains("entity added mecha_rocket"), started);
        assertEquals(SpecialPhase.FIRE_BUSY, dragon.specials().phase());
        long salvo = dragon.fireSalvo().salvoId();
        // A second press during FIRE_BUSY leaves the salvo id unchanged, and the breath key plays
        // no sound until the phase reaches COOLDOWN.
        TestGame.run("key special");
        assertEquals(salvo, dragon.fireSalvo().salvoId(), "a busy dragon starts no new salvo");
        String breath = "sound ixvara:entity.mecha_fire_dragon.breath";
        assertFalse(TestGame.run("key breath").contains(breath), "no breath while the salvo runs");
        rocketsUntilTheSalvoEnds(dragon);
        assertEquals(SpecialPhase.COOLDOWN, dragon.specials().phase());
        assertTrue(TestGame.run("key breath").contains(breath), "breath again once it is over");
        // The cooldown refuses the special too, so no rocket is added.
        assertFalse(TestGame.run("key special").contains("entity added mecha_rocket"), "no press during the cooldown");
    }

    @Test
    void aTargetingDragonFiresItsTierOfRocketsThatHomeDetonateAndEndTheSalvo() {
        MechaFireDragonEntity dragon = spawnFire(0, -20);
        // Age 60 is set before targeting so that the salvo uses that age's stage; the target
        // command alone starts it, with no key press.
        dragon.setAgeInDays(60);
        TestGame.run("player Target");
        Player target = TestGame.game().player();
        float health = target.m_21223_();
        TestGame.run("target " + dragon.m_19879_() + " " + target.m_19879_());
        // Only output written after this offset is searched, so lines from earlier commands cannot
        // satisfy the checks.
        int from = TestGame.output().length();
        Set<Integer> rockets = rocketsUntilTheSalvoEnds(dragon);
        String salvo = TestGame.output().substring(from);

        // The count is pinned twice: the balance must give 4 rockets for the dragon's stage, and
        // exactly 4 distinct rocket ids must have been seen.
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        assertEquals(4, MechaBalance.FireSalvo.rocketsForTier(stage));
        assertEquals(4, rockets.size());
        // No id seen may still resolve, so every rocket is gone by the time the phase reads
        // COOLDOWN.
        assertTrue(rockets.stream().allMatch(id -> level().m_6815_(id) == null), "every rocket is removed");
        assertEquals(SpecialPhase.COOLDOWN, dragon.specials().phase());
        assertTrue(target.m_21223_() < health, salvo);
        // One explosion line per rocket, each reporting 0 entities, so the target's lost health
        // cannot come from the blasts.
        assertEquals(rockets.size(), Pattern.compile("explosion at .*, 0 entities").matcher(salvo).results().count(),
                "the blast itself hurts no entity");
        assertTrue(salvo.contains("decoded ScreenShakePayload[strength=4.0, ticks=14]"), "a shake goes out");
        assertTrue(salvo.contains("-> minecraft:fire"), "fire is placed");
        // After 25 more ticks the placed fire has hurt the target; the search still starts at the
        // same offset, so an onFire line written during the salvo also counts.
        TestGame.run("tick 25");
        assertTrue(TestGame.output().substring(from).contains("damage Player[Target, id=" + target.m_19879_() + "] onFire"));
        // The fight ends here, so the dragon's breath spares the players that later tests make at 0 64 0.
        dragon.m_6710_(null);
    }
}
