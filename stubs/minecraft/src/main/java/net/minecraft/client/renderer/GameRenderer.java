// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.GameRenderer: owns the camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Renders the world; here it holds the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    /** getMainCamera. */
    public Camera m_109153_() {
        return mainCamera;
    }
}
