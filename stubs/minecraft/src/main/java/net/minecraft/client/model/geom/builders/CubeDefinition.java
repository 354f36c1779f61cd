// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.CubeDefinition: one box before baking.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A box as added to a CubeListBuilder. */
final class CubeDefinition {
    private final int u;
    private final int v;
    private final float minX;
    private final float minY;
    private final float minZ;
    private final float width;
    private final float height;
    private final float depth;
    private final CubeDeformation grow;

    CubeDefinition(int u, int v, float minX, float minY, float minZ, float width, float height, float depth,
            CubeDeformation grow) {
        this.u = u;
        this.v = v;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.grow = grow;
    }

    /**
     * Bakes with no mirror flag or texture scale, unlike Minecraft's CubeDefinition, which passes
     * both on to the cube.
     */
    ModelPart.Cube bake(int textureWidth, int textureHeight) {
        return new ModelPart.Cube(u, v, minX, minY, minZ, width, height, depth, grow.growX, grow.growY, grow.growZ,
                textureWidth, textureHeight);
    }
}
