// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.entity.DragonType: the three dragon elements.
package com.github.alexthe666.iceandfire.entity;

public final class DragonType {
    public static final DragonType FIRE = new DragonType("fire");
    public static final DragonType ICE = new DragonType("ice");
    public static final DragonType LIGHTNING = new DragonType("lightning");

    private final String name;

    private DragonType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
