// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.entity.EntityIceDragon: the ice dragon.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityIceDragon extends EntityDragonBase {
    public EntityIceDragon(EntityType<? extends EntityIceDragon> type, Level level) {
        super(type, level, DragonType.ICE);
    }
}
