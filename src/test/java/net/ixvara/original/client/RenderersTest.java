package net.ixvara.original.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import net.ixvara.TestGame;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.entity.MechaRocketEntity;
import net.ixvara.original.weapon.CryoArmor;
import net.ixvara.original.weapon.MechaSpecials;

import org.junit.jupiter.api.Test;

/** The renderers, drawn through the console's render command as the specials come and go. */
class RenderersTest {

    /** Spawns through the console at x 64 z; the player stands at 0 64 0 looking south, towards +z. */
    private static int spawn(String type, int x, int z) {
        String out = TestGame.run("spawn ixvara:" + type + " " + x + " 64 " + z);
        return Integer.parseInt(out.replaceAll("(?s).*spawned #(\\d+).*", "$1"));
    }

    /** The vertices the render types whose line contains {@code part} received, from the render command's report. */
    private static int vertices(String drawn, String part) {
        int total = 0;
        for (String line : drawn.split("\n")) {
            if (line.startsWith("  ") && line.contains(part)) {
                total += Integer.parseInt(line.replaceAll("^.*?: (\\d+) vertices.*$", "$1"));
            }
        }
        return total;
    }

    /** Where the render type whose line contains {@code part} drew, from the render command's report. */
    private static String bounds(String drawn, String part) {
        return drawn.replaceAll("(?s).*" + part + "[^\n]*?(bounds \\([^)]*\\) to \\([^)]*\\)).*", "$1");
    }

    private static void press(int id) {
        EntityDragonBase dragon = (EntityDragonBase) TestGame.game().level().m_6815_(id);
        assertTrue(MechaSpecials.tryPress(dragon, (IIxvaRa) dragon));
    }

    @Test
    void eachMechaDrawsItsLayersAndTheSpecialsAddTheirs() {
        int fire = spawn("mecha_fire_dragon", 6, 30);
        int ice = spawn("mecha_ice_dragon", 16, 30);
        int lightning = spawn("mecha_lightning_dragon", -8, 60);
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
        // Alex watches from 0 64 0 while Dev rides.
        TestGame.run("player Alex");

        press(ice);
        press(lightning);
        TestGame.run("tick 30");
        String iced = TestGame.run("render " + ice);
        assertTrue(iced.contains("mecha_cryo_shell") && !iced.contains("mecha_cryo_cracks"), iced);
        assertTrue(TestGame.run("render " + lightning).contains("energy_swirl"));

        // The masks are read once, and again only after a resource reload.
        assertFalse(TestGame.run("render " + ice).contains("texture read"));
        TestGame.run("reload");
        assertTrue(TestGame.run("render " + ice).contains("[client] texture read ixvara:textures/entity/mecha_armor_ice.png"));

        EntityDragonBase iceDragon = (EntityDragonBase) TestGame.game().level().m_6815_(ice);
        // Half the armour's pool taken in one hit cracks it to the first stage.
        TestGame.run("hurt " + ice + " " + CryoArmor.pool(iceDragon.m_21233_()) * 0.5F);
        TestGame.run("tick 1");
        assertTrue(TestGame.run("render " + ice).contains("mecha_cryo_cracks"));
        TestGame.run("player Dev");
        String rider = TestGame.run("render 1");
        // The fill covers the rider: it is drawn where the rider's own model is, upright.
        assertEquals(bounds(rider, "steve.png"), bounds(rider, "cryo_fill"), rider);
        // From its saddle Dev still sees the dragon under him, with its cracked shell.
        assertTrue(TestGame.run("render " + ice).contains("mecha_cryo_cracks"));
    }

    @Test
    void theAssemblyShowsTheBonesTheBuildReachedThenTheActivationSegments() {
        TestGame.run("craft iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragonbone"
                + " iceandfire:dragon_skull_fire{DragonAge:20} iceandfire:dragonbone iceandfire:dragonbone");
        TestGame.run("use 30 63 30");
        String skeleton = TestGame.run("render 30 64 30");
        TestGame.run("give iron_block 1");
        TestGame.run("use 30 64 30");
        String oneIron = TestGame.run("render 30 64 30");
        TestGame.run("give iron_block 1");
        TestGame.run("use 30 64 30");
        String twoIron = TestGame.run("render 30 64 30");
        // Each block of iron puts more of the frame in place of the skeleton's bones.
        assertTrue(vertices(skeleton, "fire_skeleton") > vertices(oneIron, "fire_skeleton"), oneIron);
        assertTrue(vertices(oneIron, "fire_skeleton") > vertices(twoIron, "fire_skeleton"), twoIron);
        assertTrue(0 < vertices(oneIron, "mecha_iron") && vertices(oneIron, "mecha_iron") < vertices(twoIron, "mecha_iron"));
        for (String item : new String[] {"iron_block 64", "redstone 64", "iceandfire:dragonscales_red 64",
                "iceandfire:fire_dragon_flesh 64", "iceandfire:fire_dragon_blood 64", "iceandfire:dragonegg_red",
                "iceandfire:fire_dragon_heart", "air"}) {
            TestGame.run("give " + item);
            TestGame.run("use 30 64 30 sneak");
        }
        TestGame.run("tick 40");
        String waking = TestGame.run("render 30 64 30");
        TestGame.run("tick 30");
        String awake = TestGame.run("render 30 64 30");
        assertTrue(0 < vertices(waking, "mecha_circuit_fire") && vertices(waking, "mecha_circuit_fire") < vertices(awake, "mecha_circuit_fire"), awake);
        assertFalse(waking.contains("mecha_visor_fire"));

        // The frame is drawn off screen, behind the player too, but not beyond its view distance.
        for (String at : new String[] {"0 63 -30", "0 63 300"}) {
            TestGame.run("craft iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragonbone iceandfire:dragonbone"
                    + " iceandfire:dragon_skull_fire{DragonAge:20} iceandfire:dragonbone iceandfire:dragonbone");
            TestGame.run("use " + at);
        }
        assertTrue(vertices(TestGame.run("render 0 64 -30"), "fire_skeleton") > 0);
        assertTrue(TestGame.run("render 0 64 300").contains("culled"));
    }

    @Test
    void aRocketDrawsItsTrailAndTheLightningDragonItsBolt() {
        int fire = spawn("mecha_fire_dragon", -30, 60);
        int lightning = spawn("mecha_lightning_dragon", 0, -8);
        int target = spawn("mecha_fire_dragon", 3, 3);
        ((EntityDragonBase) TestGame.game().level().m_6815_(lightning)).setAgeInDays(20);
        // Spawned facing a random way: turned south, its salvo flies away from the player.
        TestGame.game().level().m_6815_(fire).m_146922_(0.0F);
        TestGame.run("tick 1");
        press(fire);
        TestGame.run("tick 2");
        int rocket = TestGame.game().level().entityList().stream().filter(entity -> entity instanceof MechaRocketEntity)
                .findFirst().orElseThrow().m_19879_();
        int first = vertices(TestGame.run("render " + rocket), "fire_trail");
        TestGame.run("tick 2");
        String later = TestGame.run("render " + rocket);
        assertTrue(vertices(later, "mecha_rocket.png") > 0 && vertices(later, "fire_trail") > first, later);

        // Behind the player the lightning dragon is culled, but drawn while its bolt reaches into view.
        assertTrue(TestGame.run("render " + lightning).contains("culled"));
        TestGame.run("target " + lightning + " " + target);
        TestGame.run("tick 40");
        assertTrue(TestGame.run("render " + lightning).contains("lightning: "));
        TestGame.run("tick 20");
        assertTrue(TestGame.run("render " + lightning).contains("culled"));
    }
}
