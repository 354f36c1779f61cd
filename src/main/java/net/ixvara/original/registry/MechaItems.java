/*
 * Registers the skeleton item, which wraps the assembly block, and three spawn eggs, one per mecha
 * dragon type, under the ixvara namespace. skeletonOf builds skeleton stacks carrying a dragon
 * type and a fixed age and is used by the creative tab, while the recipe builds its stacks from
 * skull data instead.
 */
package net.ixvara.original.registry;

import java.util.function.Supplier;

import net.ixvara.original.data.MechaCoreComponent;
import net.ixvara.original.item.MechaSkeletonItem;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Items: the mecha dragon skeleton (placed as the assembly block) plus
 * per-type spawn eggs.
 */
public final class MechaItems {
    /** Dragon age stored on skeletons created by {@link #skeletonOf(String)}. */
    private static final int DEFAULT_AGE = 75;
    /**
     * Shared first colour for every spawn egg; each egg passes its own second colour as spots.
     */
    private static final int FRAME_GREY = 0x4A4C54;

    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "ixvara");

    /**
     * Passes 1 to m_41487_ and hands the assembly block to MechaSkeletonItem, resolving the block
     * only when this supplier runs.
     */
    public static final RegistryObject<MechaSkeletonItem> MECHA_DRAGON_SKELETON = REGISTRY.register(
            "mecha_dragon_skeleton",
            () -> new MechaSkeletonItem(MechaBlocks.MECHA_ASSEMBLY.get(), new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SPAWN_EGG_FIRE = spawnEgg("spawn_egg_mecha_fire_dragon",
            MechaEntities.MECHA_FIRE_DRAGON, 0xBA2028);
    public static final RegistryObject<Item> SPAWN_EGG_ICE = spawnEgg("spawn_egg_mecha_ice_dragon",
            MechaEntities.MECHA_ICE_DRAGON, 0x22B0C8);
    public static final RegistryObject<Item> SPAWN_EGG_LIGHTNING = spawnEgg("spawn_egg_mecha_lightning_dragon",
            MechaEntities.MECHA_LIGHTNING_DRAGON, 0x8B39C8);

    private MechaItems() {
    }

    /**
     * The entity type is passed on as a supplier, so this method never calls get() on it; every
     * egg gets FRAME_GREY plus its own spots colour.
     */
    private static RegistryObject<Item> spawnEgg(String name, Supplier<? extends EntityType<? extends Mob>> type, int spots) {
        return REGISTRY.register(name,
                () -> new ForgeSpawnEggItem(type, FRAME_GREY, spots, new Item.Properties()));
    }

    /** A skeleton core of the given dragon type at the default age. */
    public static ItemStack skeletonOf(String dragonType) {
        // Calls MECHA_DRAGON_SKELETON.get(), so this works only after item registration has run.
        ItemStack stack = new ItemStack(MECHA_DRAGON_SKELETON.get());
        // Example: skeletonOf("ice") yields a skeleton whose core data holds type "ice" and age
        // 75.
        MechaDataComponents.write(stack, new MechaCoreComponent(dragonType, DEFAULT_AGE));
        return stack;
    }
}
