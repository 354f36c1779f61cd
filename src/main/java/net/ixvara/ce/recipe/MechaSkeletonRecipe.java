/*
 * Crafting recipe that turns exactly one identifiable dragon skull and exactly six dragon bones
 * into a Mecha Dragon Skeleton. The skeleton's core data copies the skull's species and age. Both
 * matches and assemble rerun findSkull over the whole grid, so the grid is scanned once to test it
 * and again to build the output. The game-facing overrides at the end only forward to those two.
 */
package net.ixvara.ce.recipe;

import net.ixvara.ce.compat.iaf.IafSkullAccess;
import net.ixvara.ce.compat.iaf.IafTypes;
import net.ixvara.ce.data.MechaCoreComponent;
import net.ixvara.ce.registry.MechaDataComponents;
import net.ixvara.ce.registry.MechaItems;
import net.ixvara.ce.registry.MechaRecipes;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * One dragon skull plus six dragon bones yields a Mecha Dragon Skeleton
 * carrying the skull's species and age.
 */
public class MechaSkeletonRecipe extends CustomRecipe {
    /**
     * Used twice: as the exact bone count findSkull demands, and in the grid check as 1 + 6 = 7
     * slots.
     */
    private static final int REQUIRED_BONES = 6;

    public MechaSkeletonRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /**
     * Returns the skull's data only when the scan ends with skulls == 1 and bones == 6. With two
     * skulls, skull still holds the last one read, but the count test yields null; seven bones
     * fail the same way.
     */
    private static IafSkullAccess.SkullData findSkull(CraftingContainer input) {
        IafSkullAccess.SkullData skull = null;
        int skulls = 0;
        int bones = 0;
        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41619_())
                continue;
            if (IafTypes.isDragonBone(stack)) {
                bones++;
            } else {
                // Anything that is not a bone goes to IafSkullAccess.read, and a null there
                // returns at once without looking at later slots.
                IafSkullAccess.SkullData data = IafSkullAccess.read(stack);
                if (data == null) {
                    return null; // an unidentifiable extra stack blocks the craft
                }
                skulls++;
                skull = data;
            }
        }
        return skulls == 1 && bones == REQUIRED_BONES ? skull : null;
    }

    public boolean matches(@NotNull CraftingContainer input, @NotNull Level level) {
        return findSkull(input) != null;
    }

    public @NotNull ItemStack assemble(@NotNull CraftingContainer input, @NotNull RegistryAccess registries) {
        // Scans again instead of relying on an earlier matches call, and returns
        // ItemStack.f_41583_ if the grid no longer qualifies.
        IafSkullAccess.SkullData skull = findSkull(input);
        if (skull == null) {
            return ItemStack.f_41583_;
        }
        ItemStack result = new ItemStack(MechaItems.MECHA_DRAGON_SKELETON.get());
        // MechaDataComponents.write stores species and age under the ixvara_core tag of the new
        // stack.
        MechaDataComponents.write(result, new MechaCoreComponent(skull.dragonType(), skull.dragonAge()));
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Passes when the grid has at least seven slots, so 3 × 3 = 9 passes and 2 × 2 = 4 fails.
        return width * height >= 1 + REQUIRED_BONES;
    }

    @Override
    public @NotNull RecipeSerializer<?> m_7707_() {
        return MechaRecipes.MECHA_SKELETON.get();
    }

    // Game-facing entry points delegating to the typed methods above.
    @Override
    public @NotNull ItemStack m_5874_(@NotNull CraftingContainer container, @NotNull RegistryAccess access) {
        return assemble(container, access);
    }

    @Override
    public boolean m_5818_(@NotNull CraftingContainer container, @NotNull Level level) {
        return matches(container, level);
    }
}
