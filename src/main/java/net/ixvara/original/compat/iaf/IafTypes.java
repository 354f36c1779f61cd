package net.ixvara.original.compat.iaf;

import com.github.alexthe666.iceandfire.entity.DragonType;
import com.github.alexthe666.iceandfire.item.IafItemRegistry;
import com.github.alexthe666.iceandfire.misc.IafDamageRegistry;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class IafTypes {

    public static final String FIRE_ID = "fire";
    public static final String ICE_ID = "ice";
    public static final String LIGHTNING_ID = "lightning";

    private IafTypes() {
    }

    /** The IaF dragon type for the given id, or null if unknown. */
    public static DragonType byName(String id) {
        // A switch on a String throws NullPointerException when id is null, so null is not treated
        // as an unknown id.
        return switch (id) {
            case FIRE_ID -> DragonType.FIRE;
            case ICE_ID -> DragonType.ICE;
            case LIGHTNING_ID -> DragonType.LIGHTNING;
            default -> null;
        };
    }

    public static boolean isKnown(String id) {
        return byName(id) != null;
    }

    /** The IaF dragon skull item for the given id, or null if unknown. */
    public static Item skullItemFor(String id) {
        // The registry entries are resolved on every call rather than cached, so this must not run
        // before items are registered.
        return switch (id) {
            case FIRE_ID -> IafItemRegistry.DRAGON_SKULL_FIRE.get();
            case ICE_ID -> IafItemRegistry.DRAGON_SKULL_ICE.get();
            case LIGHTNING_ID -> IafItemRegistry.DRAGON_SKULL_LIGHTNING.get();
            default -> null;
        };
    }

    public static Item dragonBoneItem() {
        return IafItemRegistry.DRAGON_BONE.get();
    }

    /** True if the stack is an IaF dragon bone. */
    public static boolean isDragonBone(ItemStack stack) {
        Item bone = dragonBoneItem();
        // An empty stack is rejected before the item comparison is made.
        return bone != null && !stack.m_41619_() && stack.m_150930_(bone);
    }

    /** True for IaF lightning-typed damage. */
    public static boolean isDragonLightningBreath(DamageSource source) {
        // Checks whether the source's damage type is in the IaF lightning damage group.
        return source.m_276093_(IafDamageRegistry.DRAGON_LIGHTNING_TYPE);
    }
}
