// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.entity.EntityFireDragon: the fire dragon.
package com.iafenvoy.iceandfire.entity;

import com.iafenvoy.iceandfire.data.DragonType;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A fire dragon: its breath sets what it hits alight. */
public class EntityFireDragon extends EntityDragonBase {
    public EntityFireDragon(EntityType<? extends EntityFireDragon> type, Level level) {
        super(type, level, DragonType.FIRE);
    }

    @Override
    protected void onBreathHit(LivingEntity target) {
        target.m_20254_(5);
    }
}
