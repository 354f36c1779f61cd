/*
 * Checks that the sounds a mecha dragon makes come out under the ixvara namespace. The first test
 * drives a spawned lightning mecha through the TestGame console (hurt, ride with the breath key,
 * target) and looks for each expected sound in the text that command prints. The second calls
 * MechaSounds directly: mapped iceandfire and vanilla sounds come back with ixvara ids, and
 * unmapped ones come back as the very same object.
 */
package net.ixvara.ce.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixvara.TestGame;
import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.entity.MechaLightningDragonEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;

/** The sounds a mecha plays come out as the mod's own. */
class SoundJobTest {

    @Test
    void aMechaHurtBreathingAndRoaringPlaysTheModsSounds() {
        TestGame.run("spawn ixvara:mecha_lightning_dragon 3 64 3");
        MechaLightningDragonEntity dragon = TestGame.game().level().entityList().stream()
                .filter(MechaLightningDragonEntity.class::isInstance).map(MechaLightningDragonEntity.class::cast).findFirst().orElseThrow();
        // The sounds expected below are the adult variants, so the age is set before any of them
        // is triggered.
        dragon.setAgeInDays(100);
        String id = Integer.toString(dragon.m_19879_());
        String hurt = TestGame.run("hurt " + id + " 5");
        assertTrue(hurt.contains("sound ixvara:entity.mecha_lightning_dragon.adult_hurt"), hurt);
        // The breath key is pressed only after riding, so it acts through this dragon.
        TestGame.run("ride " + id);
        String breath = TestGame.run("key breath");
        assertTrue(breath.contains("sound ixvara:entity.mecha_lightning_dragon.breath"), breath);
        // Giving the dragon a target, entity 1, is what brings out the roar checked next.
        String roar = TestGame.run("target " + id + " 1");
        assertTrue(roar.contains("sound ixvara:entity.mecha_lightning_dragon.adult_roar"), roar);
    }

    @Test
    void mappedSoundsBecomeTheModsOwnAndUnmappedOnesStay() {
        // Called only for its side of starting the game, before MechaSounds is used; the returned
        // game is not needed.
        TestGame.game();
        assertEquals(IxvaRa.id("entity.mecha_fire_dragon.flight"), MechaSounds.dragon("fire", iaf("dragon_flight")).m_11660_());
        assertEquals(IxvaRa.id("entity.mecha_ice_dragon.flight"), MechaSounds.dragon("ice", iaf("dragon_flight")).m_11660_());
        SoundEvent iceRoar = iaf("icedragon_adult_roar");
        // The fire mapping has no entry for the ice roar, so the same event object comes back,
        // checked by identity.
        assertSame(iceRoar, MechaSounds.dragon("fire", iceRoar));
        assertEquals(IxvaRa.id("ability.generic_explode"), MechaSounds.effect(SoundEvents.f_11913_).m_11660_());
        assertSame(SoundEvents.f_11705_, MechaSounds.effect(SoundEvents.f_11705_));
    }

    /**
     * Builds an iceandfire-namespaced sound event from a bare path, as input for MechaSounds.
     */
    private static SoundEvent iaf(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("iceandfire", path));
    }
}
