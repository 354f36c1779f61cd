// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.entity.EntityMultipartPart: a hitbox part of a large mob.
package com.iafenvoy.iceandfire.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An extra hitbox that belongs to a parent mob, known by the parent's UUID. */
public class EntityMultipartPart extends Entity {
    private UUID parentId;

    public EntityMultipartPart(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The parent's UUID, or null for a part that has none yet. */
    public UUID getParentId() {
        return this.parentId;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        this.parentId = tag.m_128403_("Parent") ? tag.m_128342_("Parent") : null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (this.parentId != null) tag.m_128362_("Parent", this.parentId);
    }
}
