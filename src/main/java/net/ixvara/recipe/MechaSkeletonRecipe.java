package net.ixvara.recipe;

import net.ixvara.compat.iaf.IafSkullAccess;
import net.ixvara.compat.iaf.IafTypes;
import net.ixvara.data.MechaCoreComponent;
import net.ixvara.registry.MechaDataComponents;
import net.ixvara.registry.MechaItems;
import net.ixvara.registry.MechaRecipes;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shapeless custom recipe: slot positions never matter, only the counts of skulls and bones found
 * in the grid.
 */
public class MechaSkeletonRecipe extends CustomRecipe {
    /**
     * An IaF dragon skull plus six Dragon Bones yields a Mecha Dragon Skeleton.
     * Seven one-per-slot ingredients fit the grid only in the 3x3.
     */
    private static final int REQUIRED_BONES = 6;

    public MechaSkeletonRecipe(CraftingBookCategory category) {
        super(category);
    }

    /** @return the unique IaF skull data in the grid, or {@code null} if the grid isn't exactly one skull + six bones. */
    private static @Nullable IafSkullAccess.SkullData findSkull(CraftingInput input) {
        IafSkullAccess.SkullData skull = null;
        int skulls = 0;
        int bones = 0;
        // Any non-empty stack that is neither a Dragon Bone nor a readable skull rejects the whole
        // grid at once.
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) continue;
            // Bones are checked before skull data, so a stack counted as a bone is never also read
            // as a skull.
            if (IafTypes.isDragonBone(stack)) {
                bones++;
                continue;
            }
            IafSkullAccess.SkullData data = IafSkullAccess.read(stack);
            if (data == null) return null; // not an IaF skull — leave the grid alone
            skulls++;
            skull = data;
        }
        // Exactly one skull and exactly six bones; a second skull or a seventh bone both fail, as
        // does an empty grid.
        return skulls == 1 && bones == REQUIRED_BONES ? skull : null;
    }

    @Override
    public boolean matches(@NotNull CraftingInput input, @NotNull Level level) {
        // Shares the same scan with assemble, so the two can never disagree about what matches.
        return findSkull(input) != null;
    }

    @Override
    @NotNull
    public ItemStack assemble(@NotNull CraftingInput input, HolderLookup.@NotNull Provider registries) {
        IafSkullAccess.SkullData skull = findSkull(input);
        // Guards against assemble being called on a grid that no longer matches; yields no output
        // rather than a default skeleton.
        if (skull == null) {
            return ItemStack.EMPTY;
        }
        ItemStack result = new ItemStack(MechaItems.MECHA_DRAGON_SKELETON.get());
        // Overwrites the item's default fire core with the skull's type and age.
        result.set(MechaDataComponents.MECHA_CORE.get(),
                new MechaCoreComponent(skull.dragonType(), skull.dragonAge()));
        return result;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The grid must hold the skull plus all six bones.
        return width * height >= REQUIRED_BONES + 1;
    }

    @Override
    @NotNull
    public RecipeSerializer<?> getSerializer() {
        return MechaRecipes.MECHA_SKELETON.get();
    }
}
