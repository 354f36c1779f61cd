// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.PartPose: a part's offset and rotation.
package net.minecraft.client.model.geom;

/** Where a part sits in its parent (in model units, sixteenths of a block) and how it is turned (radians). */
public final class PartPose {
    /** ZERO. */
    public static final PartPose f_171404_ = new PartPose(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

    public final float x;
    public final float y;
    public final float z;
    public final float xRot;
    public final float yRot;
    public final float zRot;

    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    /** offset: moved, not turned. */
    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z, 0.0F, 0.0F, 0.0F);
    }
}
