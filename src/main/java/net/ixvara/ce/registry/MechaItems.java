/*
 * Registers the mod's items under the ixvara namespace: the Mecha Dragon Skeleton item, tied to
 * the assembly block, and one spawn egg per dragon species. The eggs share the grey base tint and
 * take a species colour as the second tint argument. skeletonOf builds a skeleton stack pre-filled
 * with core data, which the creative tab uses.
 */
package net.ixvara.ce.registry;

import java.util.function.Supplier;

import net.ixvara.ce.data.MechaCoreComponent;
import net.ixvara.ce.item.MechaSkeletonItem;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MechaItems {
    /**
     * Age written by skeletonOf; crafted skeletons take the skull's age instead.
     */
    private static final int DEFAULT_AGE = 75;

    /** Base tint shared by every spawn egg. */
    private static final int FRAME_GREY = 0x4A4C54;

    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS,
            "ixvara");

    public static final RegistryObject<MechaSkeletonItem> MECHA_DRAGON_SKELETON = REGISTRY.register(
            "mecha_dragon_skeleton",
            () -> new MechaSkeletonItem(MechaBlocks.MECHA_ASSEMBLY.get(),
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SPAWN_EGG_FIRE = spawnEgg("spawn_egg_mecha_fire_dragon",
            MechaEntities.MECHA_FIRE_DRAGON, 0xBA2028);
    public static final RegistryObject<Item> SPAWN_EGG_ICE = spawnEgg("spawn_egg_mecha_ice_dragon",
            MechaEntities.MECHA_ICE_DRAGON, 0x22B0C8);
    public static final RegistryObject<Item> SPAWN_EGG_LIGHTNING = spawnEgg("spawn_egg_mecha_lightning_dragon",
            MechaEntities.MECHA_LIGHTNING_DRAGON, 0x8B39C8);

    private MechaItems() {
    }

    /**
     * The entity type reaches ForgeSpawnEggItem as the RegistryObject supplier rather than its
     * get() result, so the egg does not resolve the entity when it is constructed.
     */
    private static RegistryObject<Item> spawnEgg(String name,
            Supplier<? extends EntityType<? extends Mob>> type, int spots) {
        return REGISTRY.register(name,
                () -> new ForgeSpawnEggItem(type, FRAME_GREY, spots, new Item.Properties()));
    }

    /**
     * Calls MECHA_DRAGON_SKELETON.get(), so it only works after the item registry has fired; the
     * species string is stored as given, unchecked.
     */
    public static ItemStack skeletonOf(String dragonType) {
        ItemStack stack = new ItemStack(MECHA_DRAGON_SKELETON.get());
        MechaDataComponents.write(stack, new MechaCoreComponent(dragonType, DEFAULT_AGE));
        return stack;
    }
}
