/*
 * Loads test datapacks through the console's datapack command and checks their effect on a live
 * mecha fire dragon and on the static balance lookups. The refused pack leaves no active balance,
 * keeps the built-in costs and leaves the special key on. The tuned pack rescales the dragon's
 * attributes for its tier, changes MaterialRequirement.forTier and turns the key off. Loading the
 * refused pack again puts the attributes back.
 */
package net.ixvara.ce.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.ixvara.TestGame;
import net.ixvara.ce.assembly.MaterialRequirement;
import net.ixvara.ce.entity.MechaFireDragonEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The balance datapack, loaded by the console's datapack command. */
public class BalanceJobTest {

    /** The path of a test datapack under src/test/resources/datapacks. */
    public static String pack(String name) throws Exception {
        // The pack must exist as a folder on the file system under the test resources; a missing
        // name makes getResource return null.
        return Path.of(BalanceJobTest.class.getResource("/datapacks/" + name).toURI()).toString();
    }

    @Test
    void aTunedBalanceRestatesLoadedDragonsWhileARefusedOneLeavesTheDefaultsAndTheFallbacks() throws Exception {
        TestGame.run("spawn ixvara:mecha_fire_dragon 3 64 3");
        MechaFireDragonEntity dragon = TestGame.game().level().entityList().stream()
                .filter(MechaFireDragonEntity.class::isInstance).map(MechaFireDragonEntity.class::cast).findFirst().orElseThrow();
        // Sets m_21153_ to half of m_21233_, so the test can check that the ratio survives the
        // restat.
        dragon.m_21153_(dragon.m_21233_() / 2);
        // The tier comes from the dragon's age, so the expected values below scale with it.
        int tier = MaterialRequirement.stageOf(dragon.getAgeInDays());
        MaterialRequirement builtIn = MaterialRequirement.forTier(tier);

        String refused = TestGame.run("datapack " + pack("refused"));
        // The refusal names the ixvara:balance file and the non-numeric "one" key.
        assertTrue(refused.contains("ixvara:balance") && refused.contains("\"one\""), refused);
        assertNull(MechaBalance.active());
        assertEquals(builtIn, MaterialRequirement.forTier(tier));
        assertTrue(MechaBalance.specialKeyEnabled());

        TestGame.run("datapack " + pack("tuned"));
        // The tuned values grow by 50 per tier: tier 2 gives 300, with m_21223_ still half of it.
        assertEquals(200 + 50 * tier, dragon.m_21233_(), 1e-3);
        assertEquals(dragon.m_21233_() / 2, dragon.m_21223_(), 1e-3);
        assertEquals(8 + 2 * tier, dragon.m_21133_(Attributes.f_22281_), 1e-6);
        assertEquals(0.9, dragon.m_21133_(Attributes.f_22278_), 1e-6);
        // At tier 2 the tuned requirement is (2, 4, 2, 1, 1).
        assertEquals(new MaterialRequirement(tier, 2 * tier, tier, 1, 1), MaterialRequirement.forTier(tier));
        assertEquals(60, MechaBalance.active().specials().iceArmorTicks());
        assertFalse(MechaBalance.specialKeyEnabled());

        TestGame.run("datapack " + pack("refused"));
        // After the refused pack, the attributes return to 4.0 and 0.5 instead of keeping the
        // tuned 0.9.
        assertEquals(4.0, dragon.m_21133_(Attributes.f_22285_), 1e-6);
        assertEquals(0.5, dragon.m_21133_(Attributes.f_22278_), 1e-6);
    }
}
