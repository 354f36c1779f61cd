package net.ixvara.registry;

import java.util.function.Supplier;

import net.ixvara.data.MechaCoreComponent;
import net.ixvara.item.MechaSkeletonItem;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Spawn eggs refer to entity holders rather than entity types, so the entities can resolve after
 * this class loads.
 */
public final class MechaItems {
	/** Default dragon age stored in a new skeleton's core. */
	private static final int DEFAULT_AGE = 75;

	/**
	 * The skeleton's supplier reads MechaBlocks and MechaDataComponents, so both registries must
	 * have fired by the time items are built.
	 */
	public static final DeferredRegister.Items REGISTRY =
			DeferredRegister.createItems("ixvara");

	/** The skeleton item; it carries the mecha core component, defaulting to fire. */
	public static final DeferredItem<MechaSkeletonItem> MECHA_DRAGON_SKELETON =
			REGISTRY.register("mecha_dragon_skeleton", () -> new MechaSkeletonItem(
					MechaBlocks.MECHA_ASSEMBLY.get(),
					new Item.Properties()
							.stacksTo(1)
							.component(MechaDataComponents.MECHA_CORE.get(), new MechaCoreComponent("fire", DEFAULT_AGE))));

	// Grey base with a coloured spot per element.
	private static final int FRAME_GREY = 4869204; // 0x4A4C54

	/**
	 * Spawn-egg colours are packed 0xRRGGBB ints; the trailing comment gives each one in hex.
	 */
	public static final DeferredItem<Item> SPAWN_EGG_FIRE =
			spawnEgg("spawn_egg_mecha_fire_dragon", MechaEntities.MECHA_FIRE_DRAGON, 12197928); // #BA2028
	public static final DeferredItem<Item> SPAWN_EGG_ICE =
			spawnEgg("spawn_egg_mecha_ice_dragon", MechaEntities.MECHA_ICE_DRAGON, 2273480); // #22B0C8
	public static final DeferredItem<Item> SPAWN_EGG_LIGHTNING =
			spawnEgg("spawn_egg_mecha_lightning_dragon", MechaEntities.MECHA_LIGHTNING_DRAGON, 9124296); // #8B39C8

	private MechaItems() {
	}

	/**
	 * Taking a Supplier rather than an EntityType lets DeferredSpawnEggItem resolve the type
	 * lazily, after entity registration.
	 */
	private static DeferredItem<Item> spawnEgg(String name, Supplier<? extends EntityType<? extends Mob>> type,
			int spotColor) {
		return REGISTRY.register(name, () -> new DeferredSpawnEggItem(type, FRAME_GREY, spotColor, new Item.Properties()));
	}

	/** A skeleton of the given type at the default age (for the creative tab). */
	public static ItemStack skeletonOf(String dragonType) {
		// Replaces the item's default fire core, so the stack carries the type that was asked for
		// even when that type is "fire".
		ItemStack stack = new ItemStack(MECHA_DRAGON_SKELETON.get());
		stack.set(MechaDataComponents.MECHA_CORE.get(), new MechaCoreComponent(dragonType, DEFAULT_AGE));
		return stack;
	}
}
