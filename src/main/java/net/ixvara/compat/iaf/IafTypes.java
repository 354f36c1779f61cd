package net.ixvara.compat.iaf;

import com.iafenvoy.iceandfire.data.DragonType;
import com.iafenvoy.iceandfire.registry.IafDamageTypes;
import com.iafenvoy.iceandfire.registry.IafDragonTypes;
import com.iafenvoy.iceandfire.registry.IafItems;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Ice and Fire dragon-type access and the few related item and damage checks
 * the mod needs.
 *
 * <p>Each {@link DragonType} carries its skull item directly.
 */
public final class IafTypes {
    public static final String FIRE_ID = "fire";
    public static final String ICE_ID = "ice";
    public static final String LIGHTNING_ID = "lightning";

    private IafTypes() {
    }

    /**
     * @param typeName one of {@code fire}, {@code ice} or {@code lightning}
     * @return the matching dragon type, or {@code null} for an unknown name
     */
    @Nullable
    public static DragonType byName(String typeName) {
        // Only the three ids are recognised; any other string, in any case, yields null.
        return switch (typeName) {
            case FIRE_ID -> IafDragonTypes.FIRE;
            case ICE_ID -> IafDragonTypes.ICE;
            case LIGHTNING_ID -> IafDragonTypes.LIGHTNING;
            default -> null;
        };
    }

    /**
     * @param typeName one of {@code fire}, {@code ice} or {@code lightning}
     * @return whether the installed Ice and Fire build defines this dragon type
     */
    public static boolean isKnown(String typeName) {
        return byName(typeName) != null;
    }

    /**
     * @param typeName one of {@code fire}, {@code ice} or {@code lightning}
     * @return the dragon's skull item, or {@code null} for an unknown name
     */
    @Nullable
    public static Item skullItemFor(String typeName) {
        DragonType type = byName(typeName);
        // The skull item is taken from the type itself rather than from an item registry.
        return type == null ? null : type.getSkullItem();
    }

    /** @return Ice and Fire's dragon-bone item, or {@code null} if absent */
    @Nullable
    public static Item dragonBoneItem() {
        return IafItems.DRAGON_BONE.get();
    }

    /** @return whether {@code stack} is Ice and Fire dragon bone */
    public static boolean isDragonBone(ItemStack stack) {
        Item bone = dragonBoneItem();
        // The emptiness check comes first, so an empty stack is never compared by item.
        return bone != null && !stack.isEmpty() && stack.is(bone);
    }

    /**
     * Whether a damage source is Ice and Fire's dragon-lightning damage type.
     *
     * @param source the incoming damage source
     * @return {@code true} when it is the dragon-lightning damage type
     */
    public static boolean isDragonLightningBreath(DamageSource source) {
        // Matches by damage type key, so any source carrying that type counts, whatever its
        // attacker.
        return source.is(IafDamageTypes.DRAGON_LIGHTNING_TYPE);
    }
}
