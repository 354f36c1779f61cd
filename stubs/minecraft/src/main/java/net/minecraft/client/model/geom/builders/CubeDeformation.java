// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.CubeDeformation: how far a box grows on each side.
package net.minecraft.client.model.geom.builders;

/** Growth of a box on each side, in model units; negative shrinks it. */
public final class CubeDeformation {
    static final CubeDeformation NONE = new CubeDeformation(0.0F);

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float grow) {
        this.growX = grow;
        this.growY = grow;
        this.growZ = grow;
    }
}
