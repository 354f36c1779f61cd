package net.ixvara.ce.compat.iaf;

import com.iafenvoy.iceandfire.data.DragonType;
import com.iafenvoy.iceandfire.registry.IafDamageTypes;
import com.iafenvoy.iceandfire.registry.IafItems;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Lookups of IceAndFire dragon types, items and damage types by element id.
 */
public final class IafTypes {
    public static final String FIRE_ID = "fire";
    public static final String ICE_ID = "ice";
    public static final String LIGHTNING_ID = "lightning";

    private IafTypes() {
    }

    /** @return the dragon type with this id, or null when it is not one of the three known types. */
    public static DragonType byName(String name) {
        // Switching on a null String throws NullPointerException, so callers must pass a non-null
        // id. Ids match case-sensitively, so "Fire" is unknown.
        switch (name) {
            case FIRE_ID: return DragonType.FIRE;
            case ICE_ID: return DragonType.ICE;
            case LIGHTNING_ID: return DragonType.LIGHTNING;
            default: return null;
        }
    }

    /**
     * Has the same null rule as byName: a null name throws instead of returning false.
     */
    public static boolean isKnown(String name) { return byName(name) != null; }

    /** @return the skull item for an element id (e.g. fire -&gt; dragon skull fire), or null when unknown. */
    public static Item skullItemFor(String name) {
        // Keep these cases in step with byName so that every known element id also has a skull
        // item.
        switch (name) {
            case FIRE_ID: return IafItems.DRAGON_SKULL_FIRE.get();
            case ICE_ID: return IafItems.DRAGON_SKULL_ICE.get();
            case LIGHTNING_ID: return IafItems.DRAGON_SKULL_LIGHTNING.get();
            default: return null;
        }
    }

    public static Item dragonBoneItem() { return IafItems.DRAGON_BONE.get(); }

    public static boolean isDragonBone(ItemStack stack) {
        Item bone = dragonBoneItem();
        // The bone item is checked for null first, so an unresolved item never reaches the stack
        // calls.
        return bone != null && !stack.m_41619_() && stack.m_150930_(bone);
    }

    public static boolean isDragonLightningBreath(DamageSource source) {
        return source.m_276093_(IafDamageTypes.DRAGON_LIGHTNING_TYPE);
    }
}
