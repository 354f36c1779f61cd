// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.data.DragonColor: the dragon colours and their element.
package com.iafenvoy.iceandfire.data;

/**
 * The twelve colours, four per element in this order; each colour has its own scales and egg items
 * (ids "dragonscales_&lt;colour&gt;" and "dragonegg_&lt;colour&gt;").
 */
public enum DragonColor {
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

    private final DragonType dragonType;

    DragonColor(DragonType dragonType) {
        this.dragonType = dragonType;
    }

    public DragonType dragonType() {
        return this.dragonType;
    }
}
