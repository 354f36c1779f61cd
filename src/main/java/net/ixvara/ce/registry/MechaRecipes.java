/*
 * Registers the mecha_dragon_skeleton recipe serializer. SimpleCraftingRecipeSerializer builds
 * MechaSkeletonRecipe through its (id, category) constructor, and the recipe's m_7707_ returns
 * this entry, so the two refer to each other.
 */
package net.ixvara.ce.registry;

import net.ixvara.ce.recipe.MechaSkeletonRecipe;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class MechaRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> REGISTRY = DeferredRegister
            .create(Registries.f_256764_, "ixvara");

    public static final RegistryObject<SimpleCraftingRecipeSerializer<MechaSkeletonRecipe>> MECHA_SKELETON = REGISTRY
            .register("mecha_dragon_skeleton", () -> new SimpleCraftingRecipeSerializer<>(MechaSkeletonRecipe::new));

    private MechaRecipes() {
    }
}
