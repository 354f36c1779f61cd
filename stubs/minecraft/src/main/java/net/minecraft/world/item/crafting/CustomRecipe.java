// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.CustomRecipe: a crafting-grid recipe written in code.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;

/**
 * Implements Recipe directly here, unlike Minecraft, where it implements CraftingRecipe.
 */
public abstract class CustomRecipe implements Recipe<CraftingContainer> {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }
}
