// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeManager: the recipes read from data/<namespace>/recipes.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each recipe file names its serializer in {@code "type"}; the serializer registered under that
 * id reads the rest. A file that fails is logged with the reason and leaves no recipe.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");

    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /** Reads every recipe of the data packs. */
    public static RecipeManager load(MultiPackResourceManager data) {
        RecipeManager manager = new RecipeManager();
        for (Map.Entry<ResourceLocation, Path> file : data.listResources("recipes", ".json").entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue(), StandardCharsets.UTF_8)) {
                // Unlike Forge, this stub reads no forge:conditions, so no recipe is skipped by
                // them.
                manager.recipes.put(file.getKey(), fromJson(file.getKey(), JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException | RuntimeException failure) {
                LOGGER.error("Parsing error loading recipe {}: {}", file.getKey(),
                        failure instanceof JsonParseException && failure.getMessage() != null ? failure.getMessage() : failure.toString());
            }
        }
        LOGGER.info("Loaded {} recipes", manager.recipes.size());
        return manager;
    }

    /** fromJson: the recipe its serializer reads from {@code json}. */
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) {
            throw new JsonParseException("Missing type in recipe " + id);
        }
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.registry(Registries.f_256764_).m_7745_(type);
        if (serializer == null) {
            throw new JsonParseException("Invalid or unsupported recipe type '" + type + "'");
        }
        return serializer.m_6729_(id, json);
    }

    /** byKey. */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /** getRecipeFor(CRAFTING, grid, level): the first crafting recipe that fits the grid and matches it. */
    @SuppressWarnings("unchecked")
    public Optional<Recipe<CraftingContainer>> m_44015_(CraftingContainer grid, Level level) {
        for (Recipe<?> recipe : recipes.values()) {
            // Minecraft matches every crafting-type recipe; this stub only those extending
            // CustomRecipe.
            if (recipe instanceof CustomRecipe crafting && crafting.m_8004_(grid.m_39347_(), grid.m_39346_())
                    && crafting.m_5818_(grid, level)) {
                return Optional.of((Recipe<CraftingContainer>) (Recipe<?>) crafting);
            }
        }
        return Optional.empty();
    }
}
