/*
 * Registers the three mecha dragon entity types and the rocket entity type, then supplies
 * attributes for the dragons when Forge fires the attribute creation event. The dragon types share
 * one builder path in build, which differs per type only in name, factory and whether m_20719_ is
 * applied. Each dragon reuses the attribute set baked by EntityDragonBase, so a mecha dragon's
 * base attributes come from that class.
 */
package net.ixvara.original.registry;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import net.ixvara.original.entity.MechaFireDragonEntity;
import net.ixvara.original.entity.MechaIceDragonEntity;
import net.ixvara.original.entity.MechaLightningDragonEntity;
import net.ixvara.original.entity.MechaRocketEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * All mod entities with their attributes. The dragons use the
 * {@code EntityDragonBase} attributes.
 */
public final class MechaEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY =
            DeferredRegister.create(Registries.f_256939_, "ixvara");

    public static final RegistryObject<EntityType<MechaFireDragonEntity>> MECHA_FIRE_DRAGON =
            build("mecha_fire_dragon", MechaFireDragonEntity::new, true);
    public static final RegistryObject<EntityType<MechaIceDragonEntity>> MECHA_ICE_DRAGON =
            build("mecha_ice_dragon", MechaIceDragonEntity::new, false);
    public static final RegistryObject<EntityType<MechaLightningDragonEntity>> MECHA_LIGHTNING_DRAGON =
            build("mecha_lightning_dragon", MechaLightningDragonEntity::new, false);

    /**
     * The rocket uses MobCategory.MISC with its own size and tracking settings, and gets m_20719_
     * unconditionally, the same call the fire dragon receives through build.
     */
    public static final RegistryObject<EntityType<MechaRocketEntity>> MECHA_ROCKET =
            REGISTRY.register("mecha_rocket", () -> EntityType.Builder
                    .<MechaRocketEntity>m_20704_(MechaRocketEntity::new, MobCategory.MISC)
                    .m_20699_(1.2F, 1.2F)
                    .m_20719_()
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("mecha_rocket"));

    private MechaEntities() {
    }

    /**
     * Wraps builder construction in the register supplier, so nothing is built until the deferred
     * register runs it; name serves both as the registry path and as the argument to m_20712_.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> build(String name,
            EntityType.EntityFactory<T> factory, boolean fireImmune) {
        return REGISTRY.register(name, () -> {
            EntityType.Builder<T> builder = EntityType.Builder
                    .<T>m_20704_(factory, MobCategory.CREATURE)
                    .m_20699_(0.78F, 1.2F)
                    .m_20702_(256);
            // Only the fire dragon passes true, so the ice and lightning dragons skip this call.
            if (fireImmune) {
                builder.m_20719_();
            }
            return builder.m_20712_(name);
        });
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each put calls bakeAttributes afresh, so no builder is shared between the three types;
        // the rocket gets no attribute entry here.
        event.put(MECHA_FIRE_DRAGON.get(), EntityDragonBase.bakeAttributes().m_22265_());
        event.put(MECHA_ICE_DRAGON.get(), EntityDragonBase.bakeAttributes().m_22265_());
        event.put(MECHA_LIGHTNING_DRAGON.get(), EntityDragonBase.bakeAttributes().m_22265_());
    }
}
