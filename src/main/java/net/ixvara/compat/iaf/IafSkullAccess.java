package net.ixvara.compat.iaf;

import com.iafenvoy.iceandfire.item.component.DragonSkullComponent;
import com.iafenvoy.iceandfire.registry.IafDataComponents;

import net.ixvara.assembly.MaterialRequirement;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a dragon skull's identity and builds display-only skull previews.
 *
 * <p>The dragon type is derived from the skull item via {@link IafTypes};
 * the age is read from {@code DragonSkullComponent}.
 */
public final class IafSkullAccess {
    /**
     * The type and age a dragon skull stack carries.
     *
     * @param dragonType {@code fire}, {@code ice} or {@code lightning}
     * @param dragonAge  the dragon's recorded age in days
     */
    public record SkullData(String dragonType, int dragonAge) {
    }

    private IafSkullAccess() {
    }

    /**
     * Reads the dragon identity and age off a skull stack.
     *
     * @return the identity, or {@code null} when the stack is empty, has no
     * {@code DragonSkullComponent}, or is not a known dragon skull item
     */
    @Nullable
    public static SkullData read(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        // The component is required: a bare skull item with no age data yields no identity.
        DragonSkullComponent component = stack.get(IafDataComponents.DRAGON_SKULL.get());
        if (component == null) {
            return null;
        }
        // The type comes from which skull item this is, not from the component.
        String type = typeOf(stack);
        return type == null ? null : new SkullData(type, component.dragonAge());
    }

    /**
     * A new display stack for a dragon type and age, with the matching skull
     * data component attached.
     *
     * @param dragonType {@code fire}, {@code ice} or {@code lightning}
     * @param dragonAge  the displayed dragon age in days
     * @return a fresh preview stack, or {@link ItemStack#EMPTY} for an unknown type
     */
    public static ItemStack preview(String dragonType, int dragonAge) {
        Item item = IafTypes.skullItemFor(dragonType);
        if (item == null) {
            return ItemStack.EMPTY;
        }
        ItemStack skull = new ItemStack(item);
        // The tier is derived from the age so the component stays consistent with the displayed
        // age.
        int tier = MaterialRequirement.stageOf(dragonAge);
        skull.set(IafDataComponents.DRAGON_SKULL.get(), new DragonSkullComponent(tier, dragonAge));
        return skull;
    }

    @Nullable
    private static String typeOf(ItemStack stack) {
        // Checked in a fixed order; the first type whose skull item matches wins.
        for (String candidate : new String[] {IafTypes.FIRE_ID, IafTypes.ICE_ID, IafTypes.LIGHTNING_ID}) {
            // For an unknown type skullItemFor returns null; the three ids here are all handled by
            // byName.
            if (stack.is(IafTypes.skullItemFor(candidate))) {
                return candidate;
            }
        }
        return null;
    }
}
