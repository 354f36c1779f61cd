// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.culling.Frustum: view-volume tests with JOML.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The camera's view volume, from its view and projection matrices, placed at the camera. */
public class Frustum {
    private final FrustumIntersection intersection;
    private double cameraX;
    private double cameraY;
    private double cameraZ;

    public Frustum(Matrix4f view, Matrix4f projection) {
        this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(view));
    }

    /** prepare: puts the camera at this world position. */
    public void prepare(double x, double y, double z) {
        this.cameraX = x;
        this.cameraY = y;
        this.cameraZ = z;
    }

    /** isVisible: whether any part of the box is inside the view volume. */
    public boolean m_113029_(AABB box) {
        return intersection.testAab(
                (float) (box.f_82288_ - cameraX), (float) (box.f_82289_ - cameraY), (float) (box.f_82290_ - cameraZ),
                (float) (box.f_82291_ - cameraX), (float) (box.f_82292_ - cameraY), (float) (box.f_82293_ - cameraZ));
    }
}
