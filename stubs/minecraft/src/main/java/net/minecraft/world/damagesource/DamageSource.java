// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSource: a damage type with its direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** getEntity: the entity responsible (e.g. the shooter). */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that touched the victim (e.g. the arrow). */
    public Entity m_7640_() {
        return directEntity;
    }

    /** is(key): whether this source has that damage type. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type instanceof Holder.Reference<DamageType> reference && reference.key().equals(key);
    }

    /** type. */
    public DamageType m_269415_() {
        return type.m_203334_();
    }

    /** getMsgId. */
    public String m_19385_() {
        return m_269415_().msgId();
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
