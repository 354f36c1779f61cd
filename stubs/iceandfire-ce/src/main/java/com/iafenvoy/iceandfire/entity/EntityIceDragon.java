// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.entity.EntityIceDragon: the ice dragon.
package com.iafenvoy.iceandfire.entity;

import com.iafenvoy.iceandfire.data.DragonType;
import com.iafenvoy.iceandfire.registry.IafDamageTypes;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An ice dragon: its breath deals ice damage. */
public class EntityIceDragon extends EntityDragonBase {
    public EntityIceDragon(EntityType<? extends EntityIceDragon> type, Level level) {
        super(type, level, DragonType.ICE);
    }

    @Override
    protected ResourceKey<DamageType> breathDamageType() {
        return IafDamageTypes.DRAGON_ICE_TYPE;
    }
}
