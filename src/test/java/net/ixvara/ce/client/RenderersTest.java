package net.ixvara.ce.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import net.ixvara.TestGame;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.weapon.CryoArmor;
import net.ixvara.ce.weapon.MechaSpecials;

import org.junit.jupiter.api.Test;

/** Job 22: the renderers, drawn through the console's render command as the specials come and go. */
class RenderersTest {

    private static int spawn(String type, int x) {
        String out = TestGame.run("spawn ixvara:" + type + " " + x + " 64 6");
        return Integer.parseInt(out.replaceAll("(?s).*spawned #(\\d+).*", "$1"));
    }

    private static void press(int id) {
        EntityDragonBase dragon = (EntityDragonBase) TestGame.game().level().m_6815_(id);
        assertTrue(MechaSpecials.tryPress(dragon, (IIxvaRa) dragon));
    }

    @Test
    void eachMechaDrawsItsLayersAndTheSpecialsAddTheirs() {
        int fire = spawn("mecha_fire_dragon", 6);
        int ice = spawn("mecha_ice_dragon", 16);
        int lightning = spawn("mecha_lightning_dragon", -8);
        TestGame.run("tick 1");
        for (int id : new int[] {fire, ice, lightning}) {
            String drawn = TestGame.run("render " + id);
            for (String layer : new String[] {"mecha_armor_", "mecha_circuit_", "mecha_visor_", "mecha_membrane_"}) {
                assertTrue(drawn.contains(layer), drawn);
            }
            assertFalse(drawn.contains("mecha_cryo_shell") || drawn.contains("energy_swirl"), drawn);
        }
        TestGame.run("ride " + ice);
        assertFalse(TestGame.run("render 1").contains("cryo_fill"));

        press(ice);
        press(lightning);
        TestGame.run("tick 30");
        String iced = TestGame.run("render " + ice);
        assertTrue(iced.contains("mecha_cryo_shell") && !iced.contains("mecha_cryo_cracks"), iced);
        assertTrue(TestGame.run("render " + lightning).contains("energy_swirl"));
        assertTrue(TestGame.run("render 1").contains("cryo_fill"));

        // The masks are read once, and again only after a resource reload.
        assertFalse(TestGame.run("render " + ice).contains("texture read"));
        TestGame.run("reload");
        assertTrue(TestGame.run("render " + ice).contains("[client] texture read ixvara:textures/entity/mecha_armor_ice.png"));

        EntityDragonBase iceDragon = (EntityDragonBase) TestGame.game().level().m_6815_(ice);
        // Half the armour's pool taken in one hit cracks it to the first stage.
        TestGame.run("hurt " + ice + " " + CryoArmor.pool(iceDragon.m_21233_()) * 0.5F);
        TestGame.run("tick 1");
        assertTrue(TestGame.run("render " + ice).contains("mecha_cryo_cracks"));
    }
}
