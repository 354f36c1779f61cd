/*
 * Registers three mecha dragon entity types and a rocket projectile under "ixvara", and gives the
 * dragons their attributes. The dragon types share one builder helper and differ only by factory
 * and fire immunity. Both attribute hooks listen on the mod bus. The creation event installs the
 * Ice and Fire dragon base attribute set for each dragon. The modification event then adds a
 * dragon-forge-speed value on top of that set.
 */
package net.ixvara.registry;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.registry.IafAttributes;

import net.ixvara.entity.MechaFireDragonEntity;
import net.ixvara.entity.MechaIceDragonEntity;
import net.ixvara.entity.MechaLightningDragonEntity;
import net.ixvara.entity.MechaRocketEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The annotation wires up only the static listener methods below; REGISTRY itself still has to be
 * attached to the mod bus.
 */
@EventBusSubscriber(modid = "ixvara", bus = EventBusSubscriber.Bus.MOD)
public final class MechaEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY =
			DeferredRegister.create(Registries.ENTITY_TYPE, "ixvara");

	/** Fire Mecha: fire-immune. */
	public static final DeferredHolder<EntityType<?>, EntityType<MechaFireDragonEntity>> MECHA_FIRE_DRAGON =
			build("mecha_fire_dragon", MechaFireDragonEntity::new, true);

	/** Ice Mecha: not fire-immune. */
	public static final DeferredHolder<EntityType<?>, EntityType<MechaIceDragonEntity>> MECHA_ICE_DRAGON =
			build("mecha_ice_dragon", MechaIceDragonEntity::new, false);

	/** Lightning Mecha: not fire-immune. */
	public static final DeferredHolder<EntityType<?>, EntityType<MechaLightningDragonEntity>> MECHA_LIGHTNING_DRAGON =
			build("mecha_lightning_dragon", MechaLightningDragonEntity::new, false);

	/** The rocket projectile: fire-immune, tracked at range and updated every tick. */
	public static final DeferredHolder<EntityType<?>, EntityType<MechaRocketEntity>> MECHA_ROCKET =
			REGISTRY.register("mecha_rocket", () ->
					EntityType.Builder.<MechaRocketEntity>of(MechaRocketEntity::new, MobCategory.MISC)
							.sized(1.2f, 1.2f)
							.fireImmune()
							.clientTrackingRange(64)
							.updateInterval(1)       // track its fast-moving position precisely
							.build("mecha_rocket"));

	private MechaEntities() {
	}

	/**
	 * The builder runs inside the registered supplier, so it runs only when the registry fires.
	 * Every dragon gets a 0.78 by 1.2 CREATURE hitbox and a tracking range of 256. Fire immunity
	 * is added only when the flag is true, which here means only the fire dragon.
	 */
	private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> build(
			String name, EntityType.EntityFactory<T> factory, boolean fireImmune) {
		return REGISTRY.register(name, () -> {
			EntityType.Builder<T> builder = EntityType.Builder.of(factory, MobCategory.CREATURE)
					.sized(0.78f, 1.2f)
					.clientTrackingRange(256);
			if (fireImmune) {
				builder.fireImmune();
			}
			// The registry path is reused as the type's id string.
			return builder.build(name);
		});
	}

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// bakeAttributes() is called once per type, so each dragon gets its own freshly built
		// supplier rather than a shared instance.
		event.put(MECHA_FIRE_DRAGON.get(), DragonBaseEntity.bakeAttributes().build());
		event.put(MECHA_ICE_DRAGON.get(), DragonBaseEntity.bakeAttributes().build());
		event.put(MECHA_LIGHTNING_DRAGON.get(), DragonBaseEntity.bakeAttributes().build());
	}

	@SubscribeEvent
	public static void modifyDefaultAttributes(EntityAttributeModificationEvent event) {
		// Each dragon's default set gains DRAGON_FORGE_SPEED at 0.025, the same value for all
		// three.
		event.add(MECHA_FIRE_DRAGON.get(), IafAttributes.DRAGON_FORGE_SPEED, 0.025);
		event.add(MECHA_ICE_DRAGON.get(), IafAttributes.DRAGON_FORGE_SPEED, 0.025);
		event.add(MECHA_LIGHTNING_DRAGON.get(), IafAttributes.DRAGON_FORGE_SPEED, 0.025);
	}
}
