// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer: a serializer that reads only the category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/**
 * Only JSON reading is imitated, whereas Minecraft's serializer also reads and writes recipes over
 * the network.
 */
public class SimpleCraftingRecipeSerializer<T extends CustomRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        String category = json.has("category") ? json.get("category").getAsString() : "misc";
        return constructor.create(id, CraftingBookCategory.byName(category));
    }

    @FunctionalInterface
    public interface Factory<T extends CustomRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
