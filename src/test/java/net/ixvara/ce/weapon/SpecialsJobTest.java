/*
 * Runs the specials end to end through the TestGame console, asserting on the text each command
 * prints and on the state read back from the entities. Helpers spawn dragons by command and parse
 * the printed id, dig pits that hide a target from sight, and move the watching player near the
 * action; the tests then set targets, deal hurt and advance ticks, checking the special's phase
 * name after each step. The three tests cover the AI press conditions, the ice armour's absorb,
 * crack, break, expiry and reset paths, and the lightning overcharge with its buff, chain and
 * stronger breath.
 */
package net.ixvara.ce.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixvara.TestGame;
import net.ixvara.ce.entity.MechaIceDragonEntity;
import net.ixvara.ce.entity.MechaLightningDragonEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The specials run from the console: AI specials, cryo armour and nova, overcharge and chain. */
class SpecialsJobTest {
    /**
     * Group 1 is the new entity's id, as printed by the spawn command.
     */
    private static final Pattern SPAWNED = Pattern.compile("spawned #(\\d+)");

    /** Spawns through the console, sets the age (in days) and returns the entity at full health. */
    @SuppressWarnings("unchecked")
    private static <T extends LivingEntity> T spawn(String kind, double x, double y, double z, int days) {
        // The coordinates are doubles, so they go into the command with a decimal point, such as
        // "100.0".
        Matcher spawned = SPAWNED.matcher(TestGame.run("spawn ixvara:mecha_" + kind + "_dragon " + x + " " + y + " " + z));
        // find must succeed before group(1) is read; without a match the spawn failed and the test
        // stops here.
        assertTrue(spawned.find());
        // The unchecked cast trusts the caller's T to fit the kind; a wrong T fails with a
        // ClassCastException where the result is assigned.
        T entity = (T) TestGame.game().level().m_6815_(Integer.parseInt(spawned.group(1)));
        ((com.iafenvoy.iceandfire.entity.EntityDragonBase) entity).setAgeInDays(days);
        // A tick lets the dragon take the stats of its new age before it is healed to full.
        TestGame.run("tick 1");
        entity.m_21153_(entity.m_21233_());
        return entity;
    }

    /** A target hidden in a pit dug three blocks deep at x z. */
    private static LivingEntity inPit(int x, int z) {
        // Breaks y 63, 62 and 61, so the target spawned at y 61 stands inside a three-deep hole,
        // below the y 64 surface the others stand on.
        for (int y = 63; y >= 61; y--) {
            TestGame.run("break " + x + " " + y + " " + z);
        }
        // An age-50 fire mecha serves as a target that is near by distance but out of sight.
        return spawn("fire", x, 61, z, 50);
    }

    /** Moves the acting player to x 64 -20, so the effect packets from around x reach its client. */
    private static void watchFrom(double x) {
        // Always y 64 and z -20; only x follows the test's spawn area.
        TestGame.game().player().m_6034_(x, 64, -20);
    }

    /** A fifth of the dragon's max health, rounded up, plus one: enough for the ice AI to press. */
    private static int fifth(LivingEntity dragon) {
        // For a max health of 200: ceil(40) + 1 = 41, one point more than the fifth.
        return (int) Math.ceil(dragon.m_21233_() * 0.2F) + 1;
    }

    /**
     * Each %d takes an entity id, so callers pass the ints from the console's id.
     */
    private static String run(String command, Object... ids) {
        return TestGame.run(String.format(command, ids));
    }

    private static String phase(Object dragon) {
        // Reads the phase through IIxvaRa's specials(), so any of the three kinds can be checked
        // the same way.
        return ((net.ixvara.ce.entity.IIxvaRa) dragon).specials().phase().name();
    }

    @Test
    void anUnriddenDragonUsesItsSpecialOnATargetInRangeAndSightOrOnDamageTaken() {
        MechaLightningDragonEntity lightning = spawn("lightning", 100, 64, 0, 50);
        // "far" is 60 blocks away and "hidden" 12 blocks away in a pit; each is targeted for two
        // ticks and must leave the dragon IDLE.
        LivingEntity far = spawn("fire", 100, 64, 60, 50);
        LivingEntity hidden = inPit(100, 12);
        run("target %d %d", lightning.m_19879_(), far.m_19879_());
        run("tick 2");
        run("target %d %d", lightning.m_19879_(), hidden.m_19879_());
        run("tick 2");
        assertEquals("IDLE", phase(lightning), "out of range, then out of sight");
        // 20 blocks away on open ground: in range and in sight, so one tick later the charge has
        // begun.
        LivingEntity near = spawn("fire", 100, 64, 20, 50);
        run("target %d %d", lightning.m_19879_(), near.m_19879_());
        run("tick 1");
        assertEquals("LIGHTNING_CHARGE", phase(lightning));

        LivingEntity fire = spawn("fire", 110, 64, 0, 50);
        // "close" is 4 blocks from this fire mecha, inside its 6-block minimum.
        LivingEntity close = spawn("fire", 110, 64, 4, 50);
        run("target %d %d", fire.m_19879_(), close.m_19879_());
        run("tick 1");
        assertEquals("IDLE", phase(fire), "fire needs its target farther than 6 blocks");
        // "near" is about 22.4 blocks from this fire mecha (10 across in x, 20 in z), far enough
        // to start the salvo.
        run("target %d %d", fire.m_19879_(), near.m_19879_());
        run("tick 1");
        assertEquals("FIRE_BUSY", phase(fire));

        MechaIceDragonEntity ice = spawn("ice", 120, 64, 0, 50);
        // The truncated tenth keeps the first hurt well under the fifth; the second hurt tops the
        // total up to fifth(ice).
        int tenth = (int) (ice.m_21233_() * 0.1F);
        run("hurt %d %d", ice.m_19879_(), tenth);
        // The 11 ticks pass before the next hurt so that it lands as a fresh hit, and they show
        // that the tenth alone never triggers a press.
        run("tick 11");
        assertEquals("IDLE", phase(ice), "10% of max health taken is not enough");
        run("hurt %d %d", ice.m_19879_(), fifth(ice) - tenth);
        run("tick 1");
        assertEquals("ICE_CHARGE", phase(ice));

        // A ridden lightning mecha gets the same in-range, in-sight target, and its phase must
        // stay IDLE.
        MechaLightningDragonEntity ridden = spawn("lightning", 130, 64, 0, 50);
        run("ride %d", ridden.m_19879_());
        run("target %d %d", ridden.m_19879_(), near.m_19879_());
        run("tick 3");
        TestGame.game().player().m_8127_();
        assertEquals("IDLE", phase(ridden), "a rider decides alone");
    }

    @Test
    void cryoArmourAbsorbsCracksAndBreaksIntoANovaOrExpiresSoftly() {
        // The effect payloads asserted below reach the watching client only when the player is
        // near x 200.
        watchFrom(200);
        MechaIceDragonEntity ice = spawn("ice", 200, 64, 0, 50);
        LivingEntity near = spawn("fire", 200, 64, 4, 50);
        LivingEntity far = spawn("fire", 200, 64, 40, 50);
        LivingEntity hidden = inPit(200, 7);
        // The two attribute values before the armour, compared while it is up and again after it
        // is gone.
        double speed = ice.m_21133_(Attributes.f_22279_);
        double knockback = ice.m_21133_(Attributes.f_22278_);
        // One hurt of fifth(ice) crosses the threshold, and 21 ticks later the charge has become
        // ICE_ARMOR.
        run("hurt %d %d", ice.m_19879_(), fifth(ice));
        run("tick 21");
        assertEquals("ICE_ARMOR", phase(ice));
        float pool = CryoArmor.pool(ice.m_21233_());
        assertEquals(pool, MechaSpecials.armorHp(ice));
        assertTrue(ice.m_21133_(Attributes.f_22279_) < speed);
        // One of the two attributes gains exactly 0.25 while the armour is up.
        assertEquals(knockback + 0.25, ice.m_21133_(Attributes.f_22278_), 1e-6);

        // A blow of 40% of the pool leaves 60%, below two thirds, so the hit prints a kind=0
        // payload for this dragon and a kind=3 crack.
        int blow = (int) (pool * 0.4F);
        String hit = run("hurt %d %d", ice.m_19879_(), blow);
        // The pool loses the whole blow, not the half that reaches the dragon.
        assertEquals(pool - blow, MechaSpecials.armorHp(ice), 1e-3);
        assertTrue(hit.contains("CryoFxPayload[entityId=" + ice.m_19879_() + ", kind=0"), hit);
        assertTrue(hit.contains("kind=3"), "the 66% crack: " + hit);
        float nearHealth = near.m_21223_();
        run("tick 11");
        // A blow as big as the whole pool exceeds the 60% left and breaks it (kind=1); the nova
        // hurts "near" at 4 blocks and slows it x 2 for 80 ticks, while "far" at 40 blocks and
        // "hidden" in the pit keep full health.
        String broke = run("hurt %d %d", ice.m_19879_(), (int) pool);
        assertTrue(broke.contains("kind=1"), "the break: " + broke);
        assertTrue(near.m_21223_() < nearHealth);
        assertTrue(broke.contains("effect slowness x 2, Duration: 80 on MechaFireDragonEntity[id=" + near.m_19879_()));
        assertEquals(far.m_21233_(), far.m_21223_());
        assertEquals(hidden.m_21233_(), hidden.m_21223_());
        assertEquals("COOLDOWN", phase(ice));
        // Once broken, the special cools down and the slowed attribute is back at its value from
        // before the armour.
        assertEquals(speed, ice.m_21133_(Attributes.f_22279_), 1e-9);

        // Expiry: a soft nova, slowness without damage.
        MechaIceDragonEntity expiring = spawn("ice", 230, 64, 0, 50);
        LivingEntity neighbour = spawn("fire", 230, 64, 4, 50);
        run("hurt %d %d", expiring.m_19879_(), fifth(expiring));
        // 21 ticks to charge, then 200 ticks without a hit let the armour expire: slowness x 1 for
        // 40 ticks and no damage to the neighbour.
        run("tick 21");
        String expiry = run("tick 200");
        assertTrue(expiry.contains("effect slowness x 1, Duration: 40 on MechaFireDragonEntity[id=" + neighbour.m_19879_()), expiry);
        assertEquals(neighbour.m_21233_(), neighbour.m_21223_());
        assertEquals("COOLDOWN", phase(expiring));

        // Death during the armour resets it silently.
        MechaIceDragonEntity dying = spawn("ice", 260, 64, 0, 50);
        LivingEntity bystander = spawn("fire", 260, 64, 4, 50);
        run("hurt %d %d", dying.m_19879_(), fifth(dying));
        run("tick 21");
        // With 0.1 health left, even the half of a 1 hit that gets past the armour kills the
        // dragon.
        dying.m_21153_(0.1F);
        run("hurt %d 1", dying.m_19879_());
        // The reset shows on the next tick: IDLE, an empty pool, no cryo payload or slowness
        // printed, and the bystander untouched.
        String reset = run("tick 1");
        assertEquals("IDLE", phase(dying));
        assertEquals(0.0F, MechaSpecials.armorHp(dying));
        assertFalse(reset.contains("CryoFxPayload") || reset.contains("effect slowness"), reset);
        assertEquals(bystander.m_21233_(), bystander.m_21223_());
    }

    @Test
    void overchargeBuffsAndChainsAHitToTheTwoNearestVisibleEntitiesWithItsOwnCooldown() {
        watchFrom(300);
        MechaLightningDragonEntity dragon = spawn("lightning", 300, 64, 0, 50);
        // "primary" is 3 blocks from the dragon; around it "first" is about 3.16 blocks, "second"
        // about 3.61, "third" 4.5, and "hidden" only 1 across but down in a pit.
        LivingEntity primary = spawn("fire", 300, 64, 3, 50);
        LivingEntity first = spawn("fire", 303, 64, 4, 50);
        LivingEntity second = spawn("fire", 297, 64, 5, 50);
        LivingEntity third = spawn("fire", 300, 64, 7.5, 50);
        LivingEntity hidden = inPit(301, 3);
        // The dragon's attack attribute instance; the buff is checked against both of its values
        // below.
        var attack = dragon.m_21051_(Attributes.f_22281_);
        double melee = attack.m_22135_();
        double speed = dragon.m_21133_(Attributes.f_22279_);
        // A dragon_lightning damage source caused by this dragon, used only to ask Overcharge
        // whether the breath is lifted.
        var breath = dragon.m_269291_().source(ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("iceandfire", "dragon_lightning")), dragon, dragon);
        // Before the buff a hit by the dragon chains to nobody.
        String unbuffed = run("hurt %d 10 by %d", primary.m_19879_(), dragon.m_19879_());
        assertFalse(unbuffed.contains("overcharge_chain"), unbuffed);
        assertFalse(Overcharge.liftsBreath(breath));

        run("target %d %d", dragon.m_19879_(), primary.m_19879_());
        // Targeting "primary" makes the AI press; 21 ticks later the buff is active.
        run("tick 21");
        assertEquals("LIGHTNING_BUFF", phase(dragon));
        // The buff adds 0.35 times m_22115_ to the attack value.
        assertEquals(melee + 0.35 * attack.m_22115_(), attack.m_22135_(), 1e-6);
        assertTrue(dragon.m_21133_(Attributes.f_22279_) > speed);
        assertTrue(Overcharge.liftsBreath(breath));
        assertEquals(1.35F, Overcharge.breathMultiplier());

        // A buffed hit chains to the two nearest visible entities, "first" and "second", printing
        // two chain damages and three arcs: dragon to primary plus one for each secondary. "third"
        // and "hidden" keep full health.
        String chained = run("hurt %d 30 by %d", primary.m_19879_(), dragon.m_19879_());
        // Occurrences are counted as the number of pieces left by split, minus one.
        assertEquals(2, chained.split("overcharge_chain").length - 1, chained);
        assertTrue(chained.contains("id=" + first.m_19879_() + ", x=303.00, y=64.00, z=4.00] ixvara.overcharge_chain"), chained);
        assertTrue(chained.contains("id=" + second.m_19879_() + ", x=297.00, y=64.00, z=5.00] ixvara.overcharge_chain"), chained);
        assertEquals(3, chained.split("decoded LightningArcPayload").length - 1, chained);
        assertEquals(third.m_21233_(), third.m_21223_());
        assertEquals(hidden.m_21233_(), hidden.m_21223_());

        // Three ticks into the 12-tick chain cooldown a hit is still taken but does not chain; 12
        // more ticks bring the chain back.
        run("tick 3");
        String cooling = run("hurt %d 60 by %d", primary.m_19879_(), dragon.m_19879_());
        assertTrue(cooling.contains("taken") && !cooling.contains("overcharge_chain"), cooling);
        run("tick 12");
        assertTrue(run("hurt %d 90 by %d", primary.m_19879_(), dragon.m_19879_()).contains("overcharge_chain"));

        // The AI breathes at its target every 40 ticks: at a player, who wears no armour, the breath's
        // 7 damage (stage 3) comes out 1.35 times.
        TestGame.run("player Victim");
        LivingEntity victim = TestGame.game().player();
        // The victim stands 8 blocks from the dragon along z, well inside the lightning range.
        victim.m_6034_(300, 64, 8);
        run("target %d %d", dragon.m_19879_(), victim.m_19879_());
        String breathed = run("tick 40");
        // 7 × 1.35 = 9.45.
        assertTrue(breathed.contains("damage Player[Victim, id=" + victim.m_19879_() + "] dragon_lightning 9.45"), breathed);

        // 200 more ticks end the buff with a thunder sound, after which the dragon cools down and
        // the attack is back at its value from before the buff.
        String end = run("tick 200");
        assertTrue(end.contains("lightning_bolt_thunder"), end);
        assertEquals("COOLDOWN", phase(dragon));
        assertEquals(melee, attack.m_22135_(), 1e-6);
    }
}
