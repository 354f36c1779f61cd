// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.enums.EnumDragonEgg: the egg and scale colours and their dragon type.
package com.github.alexthe666.iceandfire.enums;

import com.github.alexthe666.iceandfire.entity.DragonType;

/** Each colour names the items {@code iceandfire:dragonegg_<colour>} and {@code iceandfire:dragonscales_<colour>}. */
public enum EnumDragonEgg {
    RED(DragonType.FIRE),
    GREEN(DragonType.FIRE),
    BRONZE(DragonType.FIRE),
    GRAY(DragonType.FIRE),
    BLUE(DragonType.ICE),
    WHITE(DragonType.ICE),
    SAPPHIRE(DragonType.ICE),
    SILVER(DragonType.ICE),
    ELECTRIC(DragonType.LIGHTNING),
    AMYTHEST(DragonType.LIGHTNING),
    COPPER(DragonType.LIGHTNING),
    BLACK(DragonType.LIGHTNING);

    public final DragonType dragonType;

    EnumDragonEgg(DragonType dragonType) {
        this.dragonType = dragonType;
    }
}
