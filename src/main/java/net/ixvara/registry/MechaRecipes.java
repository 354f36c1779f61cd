/*
 * Registers the serializer for the mecha dragon skeleton crafting recipe under "ixvara".
 */
package net.ixvara.registry;

import net.ixvara.recipe.MechaSkeletonRecipe;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MechaRecipes {
	public static final DeferredRegister<RecipeSerializer<?>> REGISTRY =
			DeferredRegister.create(Registries.RECIPE_SERIALIZER, "ixvara");

	/**
	 * SimpleCraftingRecipeSerializer passes only the crafting book category to the recipe
	 * constructor, so the skull-and-bones matching rules live entirely in MechaSkeletonRecipe's
	 * code.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<MechaSkeletonRecipe>> MECHA_SKELETON =
			REGISTRY.register("mecha_dragon_skeleton", () -> new SimpleCraftingRecipeSerializer<>(MechaSkeletonRecipe::new));

	private MechaRecipes() {
	}
}
