// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.entity.EntityFireDragon: the fire dragon.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityFireDragon extends EntityDragonBase {
    public EntityFireDragon(EntityType<? extends EntityFireDragon> type, Level level) {
        super(type, level, DragonType.FIRE);
    }
}
