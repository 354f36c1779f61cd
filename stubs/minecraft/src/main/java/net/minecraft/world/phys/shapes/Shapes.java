// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.Shapes: factories for block shapes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** block: the full unit cube. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box(minX, minY, minZ, maxX, maxY, maxZ) in block units (0..1). */
    public static VoxelShape m_83048_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Reversed bounds pass here; Minecraft throws.
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

}
