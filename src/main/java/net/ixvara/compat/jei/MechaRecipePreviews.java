/*
 * Builds shapeless crafting recipes used only for display in JEI, plus the subtype key JEI uses to
 * tell skeleton stacks apart. crafting() crosses three dragon types with five ages, making fifteen
 * recipes. Each result is a skeleton carrying a MechaCoreComponent of that type and age. subtype()
 * reads that component back, so the keys of the preview results match the entries JEI lists. Skull
 * stacks and bone items come from the iaf compat classes.
 */
package net.ixvara.compat.jei;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.IxvaRa;
import net.ixvara.assembly.MaterialRequirement;
import net.ixvara.compat.iaf.IafSkullAccess;
import net.ixvara.compat.iaf.IafTypes;
import net.ixvara.data.MechaCoreComponent;
import net.ixvara.registry.MechaDataComponents;
import net.ixvara.registry.MechaItems;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public final class MechaRecipePreviews {
    private MechaRecipePreviews() {
    }

    public static List<RecipeHolder<CraftingRecipe>> crafting() {
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
        for (String type : List.of("fire", "ice", "lightning")) {
            int[] ages = {15, 25, 50, 75, 100};
            // Tier is one-based and indexes ages with tier - 1, so tier 3 uses age 50 and yields
            // an id ending in tier_3.
            for (int tier = 1; tier <= ages.length; tier++) {
                int age = ages[tier - 1];
                ItemStack skull = IafSkullAccess.preview(type, age);

                ItemStack result = new ItemStack(MechaItems.MECHA_DRAGON_SKELETON.get());
                // The core component records type and age on the result so subtype() can later
                // derive its JEI key from it.
                MechaCoreComponent core = new MechaCoreComponent(type, age);
                result.set(MechaDataComponents.MECHA_CORE.get(), core);

                NonNullList<Ingredient> ingredients = NonNullList.create();
                // Ingredients are one skull matching this type and age plus six dragon bones,
                // seven slots in all, which fits within the crafting grid's nine.
                ingredients.add(Ingredient.of(skull));
                for (int bone = 0; bone < 6; bone++) {
                    ingredients.add(Ingredient.of(IafTypes.dragonBoneItem()));
                }

                // Ids are unique per type and tier, for example jei/skeleton/ice/tier_3 under this
                // mod's namespace.
                ResourceLocation id = IxvaRa.id("jei/skeleton/" + type + "/tier_" + tier);
                recipes.add(new RecipeHolder<>(id,
                        new ShapelessRecipe("", CraftingBookCategory.MISC, result, ingredients)));
            }
        }
        // List.copyOf returns an unmodifiable list, so callers cannot add or remove previews.
        return List.copyOf(recipes);
    }

    public static String subtype(ItemStack stack) {
        // A stack without the core component is keyed as if it were fire at age 75, so a bare
        // skeleton gets the same key as the fire tier 4 preview instead of its own entry.
        MechaCoreComponent core = stack.getOrDefault(MechaDataComponents.MECHA_CORE.get(),
                new MechaCoreComponent("fire", 75));
        // Keys use the stage from MaterialRequirement.stageOf instead of the raw age, so ages that
        // map to the same stage share one JEI entry; for the ice age-50 preview the key is ice/
        // followed by stageOf(50).
        return core.dragonType() + "/" + MaterialRequirement.stageOf(core.dragonAge());
    }
}
