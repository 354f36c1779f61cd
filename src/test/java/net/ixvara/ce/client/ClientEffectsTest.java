/*
 * Drives the whole game from the console harness: each payload is sent with
 * MechaNetwork.sendToPlayer, the game is ticked, and the client's log lines are counted to see
 * what the client did with it. All steps share the one game from TestGame.game(), so order
 * matters. The ice dragon spawned for the cryo effect is also the target of the lightning arc and
 * the mount for the key check. The special key is pressed once before riding and once after.
 */
package net.ixvara.ce.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixvara.TestGame;
import net.ixvara.ce.network.CryoFxPayload;
import net.ixvara.ce.network.LightningArcPayload;
import net.ixvara.ce.network.MechaNetwork;
import net.ixvara.ce.network.ScreenShakePayload;

import org.junit.jupiter.api.Test;

/** The client effects, from the server's packets through the channel to the client. */
class ClientEffectsTest {

    private static int count(String text, String part) {
        // The split limit of -1 keeps trailing empty strings, so a match at the very end still
        // counts. For example, "a[x]b[x]" split on "[x]" gives three pieces, which is 2 matches.
        // Pattern.quote makes the brackets in "[client]" literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static int spawn(String type, int x) {
        String out = TestGame.run("spawn ixvara:" + type + " " + x + " 64 20");
        // With (?s) the dots also match newlines, so the whole reply shrinks to the digits after
        // "spawned #". If nothing matches, the text is left unchanged and parseInt throws.
        return Integer.parseInt(out.replaceAll("(?s).*spawned #(\\d+).*", "$1"));
    }

    @Test
    void shakeCryoFxAndArcsReachTheClientAndTheKeySendsOnlyWhileRiding() {
        TestGame.game();
        MechaNetwork.sendToPlayer(TestGame.game().player(), new ScreenShakePayload(6.0F, 4));
        String shaking = TestGame.run("tick 3");
        // A 4-tick shake is expected to turn the camera on each of the first three ticks and on
        // none of the three after.
        assertEquals(3, count(shaking, "[client] camera turned from the look"), shaking);
        assertEquals(0, count(TestGame.run("tick 3"), "[client] camera turned"));

        int ice = spawn("mecha_ice_dragon", 4);
        // HP_BREAK with seed 42 is expected to give exactly 72 snowflake particles in the one tick
        // that follows.
        MechaNetwork.sendToPlayer(TestGame.game().player(), new CryoFxPayload(ice, CryoFxPayload.HP_BREAK, 42L));
        String shatter = TestGame.run("tick 1");
        assertEquals(72, count(shatter, "[client] particle minecraft:snowflake"), shatter);

        int lightning = spawn("mecha_lightning_dragon", -6);
        // The arc runs from the lightning dragon to the ice dragon spawned above, so the ice
        // dragon must still exist.
        MechaNetwork.sendToPlayer(TestGame.game().player(), new LightningArcPayload(lightning, lightning, ice, 7L));
        String arc = TestGame.run("tick 1");
        assertTrue(count(arc, "[client] particle minecraft:electric_spark") > 0, arc);
        // After one tick the client keeps exactly one arc for this dragon, and the render report
        // shows it.
        assertEquals(1, LightningArcFx.forDragon(lightning).size());
        assertTrue(TestGame.run("render " + lightning).contains("lightning: "));

        // Before riding, the key sends nothing; once the player rides the ice dragon, the same key
        // reaches the server as player Dev.
        assertFalse(TestGame.run("key special").contains("-> server"));
        TestGame.run("ride " + ice);
        assertTrue(TestGame.run("key special").contains("Dev -> server"));
    }
}
