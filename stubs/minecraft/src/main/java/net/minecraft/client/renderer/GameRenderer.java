// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.GameRenderer: owns the camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** Renders the world; here it holds the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** getMainCamera. */
    public Camera m_109153_() {
        return mainCamera;
    }

    /**
     * The camera angles of one frame: the viewer's yaw and pitch with no roll, as the
     * ViewportEvent.ComputeCameraAngles listeners on the game bus leave them.
     */
    public ViewportEvent.ComputeCameraAngles computeCameraAngles(float yaw, float pitch) {
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(yaw, pitch, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        return angles;
    }
}
