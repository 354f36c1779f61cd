// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.entity.EntityMutlipartPart: a body piece entity that belongs to a parent mob.
package com.github.alexthe666.iceandfire.entity;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A hit box of a larger mob, tied to it by the parent's UUID. */
public abstract class EntityMutlipartPart extends Entity {
    private final UUID parentId;

    protected EntityMutlipartPart(EntityType<?> type, Level level, UUID parentId) {
        super(type, level);
        this.parentId = parentId;
    }

    public UUID getParentId() {
        return parentId;
    }
}
