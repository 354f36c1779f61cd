/*
 * Defines a shapeless crafting recipe that turns a grid holding exactly six dragon bones and one
 * dragon skull into a skeleton item. The private findSkull scan is shared: the match check and the
 * result builder both rerun it on the same container, so for the same grid contents they agree on
 * validity. The builder copies the skull's dragon type and age into the new stack through
 * MechaDataComponents.write. The serializer accessor ties the recipe back to the MechaRecipes
 * entry that constructs it.
 */
package net.ixvara.original.recipe;

import net.ixvara.original.compat.iaf.IafSkullAccess;
import net.ixvara.original.compat.iaf.IafTypes;
import net.ixvara.original.data.MechaCoreComponent;
import net.ixvara.original.registry.MechaDataComponents;
import net.ixvara.original.registry.MechaItems;
import net.ixvara.original.registry.MechaRecipes;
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
 * Assembles a {@code MechaSkeletonItem} from six dragon bones plus
 * exactly one ice-and-fire dragon skull; shapeless. The skull's type and
 * age are baked into the new stack via {@link MechaCoreComponent}.
 */
public class MechaSkeletonRecipe extends CustomRecipe {
    /**
     * Bones are counted exactly, so five or seven bones both fail.
     */
    private static final int REQUIRED_BONES = 6;

    public MechaSkeletonRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /** @return the skull data when the grid is exactly 6 bones + 1 skull, otherwise null */
    private static IafSkullAccess.SkullData findSkull(CraftingContainer input) {
        IafSkullAccess.SkullData found = null;
        int skulls = 0;
        int bones = 0;
        for (int i = 0; i < input.m_6643_(); i++) {
            ItemStack stack = input.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (IafTypes.isDragonBone(stack)) {
                bones++;
                continue;
            }
            IafSkullAccess.SkullData data = IafSkullAccess.read(stack);
            // A non-empty stack that is neither a dragon bone nor something IafSkullAccess.read
            // accepts aborts the scan with null, so stray items cannot ride along in the grid.
            if (data == null) {
                return null;
            }
            skulls++;
            // With two skulls, found holds the last one read, but the skulls == 1 check below
            // still rejects the grid.
            found = data;
        }
        // Example: six bones and one skull give bones 6 and skulls 1 and return that skull's data;
        // six bones and no skull give null.
        return (skulls == 1 && bones == REQUIRED_BONES) ? found : null;
    }

    @Override
    public boolean m_5818_(@NotNull CraftingContainer input, @NotNull Level level) {
        return findSkull(input) != null;
    }

    @Override
    public @NotNull ItemStack m_5874_(@NotNull CraftingContainer input, @NotNull RegistryAccess registries) {
        IafSkullAccess.SkullData data = findSkull(input);
        if (data == null) {
            // Reached when the grid no longer holds a valid layout, which keeps this method
            // consistent with the match check.
            return ItemStack.f_41583_;
        }
        ItemStack result = new ItemStack(MechaItems.MECHA_DRAGON_SKELETON.get());
        MechaDataComponents.write(result, new MechaCoreComponent(data.dragonType(), data.dragonAge()));
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Six bones plus one skull need at least seven cells, so a 2x2 grid (4 cells) returns
        // false while a 3x3 grid (9 cells) returns true.
        return width * height >= 1 + REQUIRED_BONES;
    }

    @Override
    public @NotNull RecipeSerializer<?> m_7707_() {
        return MechaRecipes.MECHA_SKELETON.get();
    }
}
