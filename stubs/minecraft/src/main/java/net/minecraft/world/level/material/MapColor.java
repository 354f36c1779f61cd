// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public class MapColor {
    /** METAL (iron grey) */
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);

    private final int id;
    private final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
