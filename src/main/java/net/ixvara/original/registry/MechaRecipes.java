/*
 * Registers the serializer for the skeleton recipe; SimpleCraftingRecipeSerializer builds each
 * MechaSkeletonRecipe through its constructor, which takes an id and a crafting book category.
 */
package net.ixvara.original.registry;

import net.ixvara.original.recipe.MechaSkeletonRecipe;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod recipe serializers.
 */
public final class MechaRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> REGISTRY =
            DeferredRegister.create(Registries.f_256764_, "ixvara");

    /**
     * The path mecha_dragon_skeleton matches the skeleton item's path, but it lives in the recipe
     * serializer registry, so the two do not clash.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<MechaSkeletonRecipe>> MECHA_SKELETON =
            REGISTRY.register("mecha_dragon_skeleton",
                    () -> new SimpleCraftingRecipeSerializer<>(MechaSkeletonRecipe::new));

    private MechaRecipes() {
    }
}
