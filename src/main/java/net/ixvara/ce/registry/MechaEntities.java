/*
 * Declares the mod's entity types in a DeferredRegister under the ixvara namespace: three dragon
 * species built by one shared helper and a rocket built inline. Every builder runs inside a
 * supplier, so nothing is constructed until the entity-type registry fires. registerAttributes
 * then gives each dragon type the attribute set from EntityDragonBase.bakeAttributes. It is only
 * called if this class is subscribed to the bus that posts EntityAttributeCreationEvent.
 */
package net.ixvara.ce.registry;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.util.function.Supplier;

import net.ixvara.ce.entity.MechaFireDragonEntity;
import net.ixvara.ce.entity.MechaIceDragonEntity;
import net.ixvara.ce.entity.MechaLightningDragonEntity;
import net.ixvara.ce.entity.MechaRocketEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class MechaEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister
            .create(Registries.f_256939_, "ixvara");

    /**
     * Only the fire species passes true, so only its builder gets the extra m_20719_ call.
     */
    public static final RegistryObject<EntityType<MechaFireDragonEntity>> MECHA_FIRE_DRAGON = build(
            "mecha_fire_dragon", MechaFireDragonEntity::new, true);
    public static final RegistryObject<EntityType<MechaIceDragonEntity>> MECHA_ICE_DRAGON = build(
            "mecha_ice_dragon", MechaIceDragonEntity::new, false);
    public static final RegistryObject<EntityType<MechaLightningDragonEntity>> MECHA_LIGHTNING_DRAGON = build(
            "mecha_lightning_dragon", MechaLightningDragonEntity::new, false);

    public static final RegistryObject<EntityType<MechaRocketEntity>> MECHA_ROCKET = REGISTRY.register(
            "mecha_rocket",
            () -> EntityType.Builder.<MechaRocketEntity>m_20704_(MechaRocketEntity::new, MobCategory.MISC)
                    .m_20699_(1.2F, 1.2F)
                    .m_20719_()
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("mecha_rocket"));

    private MechaEntities() {
    }

    /**
     * Dragon types share category CREATURE and the same m_20699_ and m_20702_ arguments. They
     * differ only in the fireImmune flag and in the name, which serves as both the registry path
     * and the m_20712_ argument.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> build(String name,
            EntityType.EntityFactory<T> factory, boolean fireImmune) {
        Supplier<EntityType<T>> supplier = () -> {
            EntityType.Builder<T> builder = EntityType.Builder
                    .m_20704_(factory, MobCategory.CREATURE)
                    .m_20699_(0.78F, 1.2F)
                    .m_20702_(256);
            if (fireImmune) {
                builder.m_20719_();
            }
            return builder.m_20712_(name);
        };
        return REGISTRY.register(name, supplier);
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // All three species get the same EntityDragonBase.bakeAttributes() set, and any new dragon
        // type needs its own put here.
        event.put(MECHA_FIRE_DRAGON.get(), EntityDragonBase.bakeAttributes().m_22265_());
        event.put(MECHA_ICE_DRAGON.get(), EntityDragonBase.bakeAttributes().m_22265_());
        event.put(MECHA_LIGHTNING_DRAGON.get(), EntityDragonBase.bakeAttributes().m_22265_());
    }
}
