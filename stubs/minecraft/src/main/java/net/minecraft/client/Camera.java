// Stand-in for Minecraft 1.20.1 net.minecraft.client.Camera: where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** The camera position in the world. */
public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);

    /** getPosition. */
    public Vec3 m_90583_() {
        return position;
    }

    /** The host moves the camera, e.g. to the player's eyes. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
