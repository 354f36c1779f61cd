// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.LootTable: weighted item pools read from data/<namespace>/loot_tables.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Pools of {@code minecraft:item} entries: each pool rolls {@code rolls} times and each roll draws one
 * entry by {@code weight}. Tables are replaced as a whole on every data load.
 */
public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private static final Map<ResourceLocation, LootTable> LOADED = new HashMap<>();

    private record Entry(Item item, int weight) {
    }

    private record Pool(int rolls, List<Entry> entries) {
    }

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** Replaces the loaded tables with the {@code loot_tables} files of {@code data}'s packs; returns how many. */
    public static int load(MultiPackResourceManager data) {
        // Tables live in this static map, filled by this method, whereas Minecraft serves them
        // through the server's loot data manager.
        LOADED.clear();
        for (Map.Entry<ResourceLocation, Path> file : data.listResources("loot_tables", ".json").entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue(), StandardCharsets.UTF_8)) {
                LOADED.put(file.getKey(), parse(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException failure) {
                throw new UncheckedIOException("Cannot read loot table " + file.getKey(), failure);
            }
        }
        return LOADED.size();
    }

    /** The loaded table under {@code id}, or {@link #EMPTY}. */
    public static LootTable get(ResourceLocation id) {
        return LOADED.getOrDefault(id, EMPTY);
    }

    /**
     * Reads only each entry's name and weight and each pool's integer rolls; entry types,
     * conditions, functions and bonus rolls are ignored, unlike Minecraft's loader, and a rolls
     * object throws here.
     */
    private static LootTable parse(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement poolJson : json.getAsJsonArray("pools")) {
                JsonObject pool = poolJson.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                for (JsonElement entryJson : pool.getAsJsonArray("entries")) {
                    JsonObject entry = entryJson.getAsJsonObject();
                    Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.get("name").getAsString()));
                    if (item != null) {
                        entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1));
                    }
                }
                pools.add(new Pool(pool.has("rolls") ? pool.get("rolls").getAsInt() : 1, entries));
            }
        }
        return new LootTable(pools);
    }

    /** One stack per roll of every pool. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int roll = 0; roll < pool.rolls() && total > 0; roll++) {
                int pick = random.m_188503_(total);
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        out.add(new ItemStack(entry.item()));
                        break;
                    }
                }
            }
        }
        return out;
    }
}
