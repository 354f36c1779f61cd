/*
 * Checks MechaBalance.CODEC against JSON parsed with Gson. The cases cover which fields fall back
 * to defaults when absent, how a tier's craft list becomes its MaterialRequirement, and which
 * inputs make decoding throw. Every case goes through the decode helper, so the codec always
 * receives a parsed tree rather than raw text.
 */
package net.ixvara.original.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.ixvara.original.assembly.MaterialRequirement;

import org.junit.jupiter.api.Test;

/** What the balance codec fills in, and what it refuses. */
class BalanceCodecTest {

    /**
     * Gson parses the text and the codec decodes the tree, so a bad shape or value surfaces as an
     * exception from this call, which the refusal test relies on.
     */
    private static MechaBalance decode(String json) {
        return MechaBalance.CODEC.decode(JsonParser.parseString(json));
    }

    @Test
    void absentFieldsTakeTheirDefaults() {
        MechaBalance balance = decode("""
                {"corpse_drops": [{"item": "dragon_flesh"}], "tiers": {"2": {"health": 300}}, "specials": {}}""");
        // An entry that gives only an item gets weight 1, a count range of exactly 1 to 1, and
        // false for its last flag.
        assertEquals(new MechaBalance.DropEntry("dragon_flesh", 1, new MechaBalance.CountRange(1, 1), false),
                balance.corpseDrops().get(0));
        assertTrue(balance.frameDrops().isEmpty());
        assertEquals(300.0, (double) balance.tier(2).health().orElseThrow());
        assertTrue(balance.tier(2).melee().isEmpty());
        // A tier without craft keeps the built-in costs; absent specials are the defaults.
        assertNull(balance.requirement(2));
        assertEquals(MechaBalance.Specials.DEFAULT, balance.specials());
        // A bare number as the count becomes a range with both ends equal to it, here 3 to 3.
        assertEquals(new MechaBalance.CountRange(3, 3), decode("""
                {"corpse_drops": [{"item": "x", "count": 3}], "tiers": {}}""").corpseDrops().get(0).count());
    }

    @Test
    void craftEntriesBecomeTheTierRequirement() {
        MechaBalance balance = decode("""
                {"tiers": {"1": {"craft": [{"item": "iron", "count": 2}, {"item": "minecraft:redstone", "count": 5},
                 {"item": "dragon_blood", "count": -3}, {"item": "unknown", "count": 9}]}}}""");
        // Iron fills the first slot with 2 and the namespaced redstone the second with 5. The
        // negative dragon_blood count contributes nothing and the unknown item is ignored, which
        // leaves 2, 5, 0, 0, 0.
        assertEquals(new MaterialRequirement(2, 5, 0, 0, 0), balance.requirement(1));
    }

    @Test
    void aBalanceWithoutTiersOrWithANonNumericTierKeyIsRefused() {
        // The three refusals come from different layers. A missing tiers object and a health given
        // as text are parse errors, while a tier key that is not a number fails in integer
        // parsing.
        assertThrows(JsonParseException.class, () -> decode("{\"corpse_drops\": []}"));
        assertThrows(NumberFormatException.class, () -> decode("{\"tiers\": {\"one\": {}}}"));
        assertThrows(JsonParseException.class, () -> decode("{\"tiers\": {\"1\": {\"health\": \"lots\"}}}"));
    }
}
