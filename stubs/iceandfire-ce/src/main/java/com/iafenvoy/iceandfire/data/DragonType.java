// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.data.DragonType: the dragon elements.
package com.iafenvoy.iceandfire.data;

/** One dragon element, known by its lower-case name ("fire", "ice", "lightning"). */
public final class DragonType {
    public static final DragonType FIRE = new DragonType("fire");
    public static final DragonType ICE = new DragonType("ice");
    public static final DragonType LIGHTNING = new DragonType("lightning");

    private final String name;

    private DragonType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
