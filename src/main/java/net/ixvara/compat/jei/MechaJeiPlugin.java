/*
 * Registers this mod's skeleton item and its preview recipes with JEI. The skeleton item gets a
 * subtype key, so each dragon type and stage shows as its own entry. The fifteen preview crafting
 * recipes from MechaRecipePreviews are added to the vanilla crafting category, and their result
 * stacks get two translated info pages. registerRecipes reads results through the client level's
 * registry access, so it relies on a level being loaded when JEI calls it.
 */
package net.ixvara.compat.jei;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.ixvara.IxvaRa;
import net.ixvara.registry.MechaItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public final class MechaJeiPlugin implements IModPlugin {
    @Override
    public ResourceLocation getPluginUid() {
        // The UID is namespaced under this mod's id with path jei, keeping it distinct from other
        // JEI plugins.
        return IxvaRa.id("jei");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Without this interpreter JEI would treat every skeleton stack as one ingredient; the
        // returned string, built from the core component, splits them by dragon type and stage.
        registration.registerSubtypeInterpreter(MechaItems.MECHA_DRAGON_SKELETON.get(),
                (stack, context) -> MechaRecipePreviews.subtype(stack));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<RecipeHolder<CraftingRecipe>> previews = MechaRecipePreviews.crafting();
        registration.addRecipes(RecipeTypes.CRAFTING, previews);

        // getResultItem needs registry access, which is taken from the client's current level.
        RegistryAccess registries = Minecraft.getInstance().level.registryAccess();
        // Each result is the skeleton stack with its core component set, so the info pages attach
        // to each previewed type and age rather than only to the bare item.
        List<ItemStack> skeletons = previews.stream()
                .map(recipe -> recipe.value().getResultItem(registries))
                .toList();
        registration.addIngredientInfo(skeletons, VanillaTypes.ITEM_STACK,
                Component.translatable("ixvara.jei.crafting"),
                Component.translatable("ixvara.jei.assembly"));
    }
}
