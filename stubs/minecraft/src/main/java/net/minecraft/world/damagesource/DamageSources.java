// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSources: builds damage sources from the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Looks damage types up in the level's registries; a vanilla type missing from the data is an error. */
public class DamageSources {
    private static final ResourceKey<DamageType> FREEZE = key("freeze");
    private static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    private static final ResourceKey<DamageType> GENERIC = key("generic");
    private static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    private static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    private static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    private static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");

    private final RegistryAccess registries;

    /** Types are looked up at each call, so a data reload is seen at once. */
    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
    }

    /** A source of the given type with its direct and causing entities. */
    public DamageSource source(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        Registry<DamageType> damageTypes = registries.m_175515_(Registries.f_268580_);
        return new DamageSource(damageTypes.m_246971_(type), direct, causing);
    }

    /** freeze. */
    public DamageSource m_269109_() {
        // New each call; Minecraft builds it once and reuses it.
        return source(FREEZE, null, null);
    }

    /** onFire. */
    public DamageSource m_269387_() {
        return source(ON_FIRE, null, null);
    }

    /** mobAttack(attacker): a melee hit by a mob. */
    public DamageSource m_269333_(LivingEntity attacker) {
        return source(MOB_ATTACK, attacker, attacker);
    }

    /** mobProjectile(projectile, shooter). */
    public DamageSource m_269299_(Entity projectile, LivingEntity shooter) {
        return source(MOB_PROJECTILE, projectile, shooter);
    }

    /** explosion(direct, causing): a player-caused blast is a player explosion. */
    public DamageSource m_269036_(Entity direct, Entity causing) {
        // Minecraft picks player_explosion whenever both entities are non-null, not only for a
        // player.
        ResourceKey<DamageType> type = causing instanceof net.minecraft.world.entity.player.Player ? PLAYER_EXPLOSION : EXPLOSION;
        return source(type, direct, causing);
    }
}
