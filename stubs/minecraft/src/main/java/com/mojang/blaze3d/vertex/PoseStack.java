// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.PoseStack: a stack of JOML pose and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A stack of transforms. Each entry holds the position matrix and the matrix that turns normals.
 */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** pushPose: copies the top entry onto the stack. */
    public void m_85836_() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** popPose: drops the top entry. */
    public void m_85849_() {
        // Minecraft's popPose has no such check: popping the root there empties the stack, and the
        // next call to last throws.
        if (poses.size() <= 1) {
            throw new IllegalStateException("PoseStack popped below its root entry");
        }
        poses.removeLast();
    }

    /** last: the top entry. */
    public Pose m_85850_() {
        return poses.getLast();
    }

    /** translate with doubles. */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate with floats; normals are unaffected. */
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    /**
     * scale: scales the pose; normals take the inverse scale, rescaled by the cube root of the
     * determinant so a uniform scale keeps them as they were (a negative one flips them).
     */
    public void m_85841_(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        // A zero factor leaves the normals unchanged here. Minecraft divides by each factor, so a
        // zero gives non-finite normals there.
        if (x == 0.0F || y == 0.0F || z == 0.0F) {
            return;
        }
        float norm = (float) Math.cbrt(Math.abs((double) x * y * z));
        top.normal.scale(norm / x, norm / y, norm / z);
    }

    /** mulPose: rotates the pose and the normals. */
    public void m_252781_(Quaternionf rotation) {
        Pose top = poses.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** One entry of the stack. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose: the position matrix. */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** normal: the normal matrix. */
        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
