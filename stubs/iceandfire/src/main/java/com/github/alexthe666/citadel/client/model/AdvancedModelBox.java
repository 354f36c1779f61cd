// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.AdvancedModelBox: a named, posable bone with box geometry.
package com.github.alexthe666.citadel.client.model;

import com.github.alexthe666.citadel.client.model.basic.BasicModelPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A bone of an {@link AdvancedEntityModel}: its boxes, its rest pose (the default fields) and a
 * scale. Coordinates are model units (1/16 block); angles are radians.
 */
public class AdvancedModelBox extends BasicModelPart {
    public final String boxName;
    public float defaultRotationX;
    public float defaultRotationY;
    public float defaultRotationZ;
    public float defaultPositionX;
    public float defaultPositionY;
    public float defaultPositionZ;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float scaleZ = 1.0F;
    /** Whether the children inherit this bone's scale. */
    public boolean scaleChildren;
    public boolean mirror;
    public final List<TabulaModelRenderUtils.ModelBox> cubeList = new ArrayList<>();

    private final AdvancedEntityModel<?> model;
    private int textureOffsetX;
    private int textureOffsetY;

    public AdvancedModelBox(AdvancedEntityModel<?> model, String name) {
        this.model = model;
        this.boxName = name;
    }

    public AdvancedModelBox setTextureOffset(int x, int y) {
        this.textureOffsetX = x;
        this.textureOffsetY = y;
        return this;
    }

    /** Adds a box at the current texture offset, sized in model units and grown by {@code grow}. */
    public AdvancedModelBox addBox(float x, float y, float z, float width, float height, float depth, float grow) {
        cubeList.add(new TabulaModelRenderUtils.ModelBox(textureOffsetX, textureOffsetY, x, y, z, width, height,
                depth, grow, mirror, model.textureWidth, model.textureHeight));
        return this;
    }

    /** Makes the current rotation and rotation point the rest pose. */
    public void updateDefaultPose() {
        defaultRotationX = rotateAngleX;
        defaultRotationY = rotateAngleY;
        defaultRotationZ = rotateAngleZ;
        defaultPositionX = rotationPointX;
        defaultPositionY = rotationPointY;
        defaultPositionZ = rotationPointZ;
    }

    /** Puts the rotation and rotation point back to the rest pose. */
    public void resetToDefaultPose() {
        rotateAngleX = defaultRotationX;
        rotateAngleY = defaultRotationY;
        rotateAngleZ = defaultRotationZ;
        rotationPointX = defaultPositionX;
        rotationPointY = defaultPositionY;
        rotationPointZ = defaultPositionZ;
    }

    /** Moves the pose to this bone: to its rotation point, turned Z then Y then X, then scaled. */
    public void translateAndRotate(PoseStack poses) {
        poses.m_252880_(rotationPointX / 16.0F, rotationPointY / 16.0F, rotationPointZ / 16.0F);
        if (rotateAngleX != 0.0F || rotateAngleY != 0.0F || rotateAngleZ != 0.0F) {
            poses.m_252781_(new Quaternionf().rotationZYX(rotateAngleZ, rotateAngleY, rotateAngleX));
        }
        if (scaleX != 1.0F || scaleY != 1.0F || scaleZ != 1.0F) {
            poses.m_85841_(scaleX, scaleY, scaleZ);
        }
    }

    /** Draws this bone's boxes and then its children, unless the bone is hidden. */
    public void render(PoseStack poses, VertexConsumer sink, int light, int overlay, float red, float green,
            float blue, float alpha) {
        if (!showModel) {
            return;
        }
        poses.m_85836_();
        try {
            translateAndRotate(poses);
            drawBoxes(poses.m_85850_(), sink, light, overlay, red, green, blue, alpha);
            if (!scaleChildren) {
                poses.m_85841_(1.0F / nonZero(scaleX), 1.0F / nonZero(scaleY), 1.0F / nonZero(scaleZ));
            }
            for (BasicModelPart child : childModels) {
                // Children that are not an AdvancedModelBox are skipped in this stub, unlike
                // Citadel, which renders every child part.
                if (child instanceof AdvancedModelBox box) {
                    box.render(poses, sink, light, overlay, red, green, blue, alpha);
                }
            }
        } finally {
            poses.m_85849_();
        }
    }

    private void drawBoxes(PoseStack.Pose pose, VertexConsumer sink, int light, int overlay, float red,
            float green, float blue, float alpha) {
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        int r = channel(red);
        int g = channel(green);
        int b = channel(blue);
        int a = channel(alpha);
        Vector3f normal = new Vector3f();
        for (TabulaModelRenderUtils.ModelBox box : cubeList) {
            for (TabulaModelRenderUtils.TexturedQuad quad : box.quads) {
                normal.set(quad.normal).mul(normalMatrix);
                for (TabulaModelRenderUtils.PositionTextureVertex vertex : quad.vertexPositions) {
                    sink.m_252986_(matrix, vertex.position.x() / 16.0F, vertex.position.y() / 16.0F,
                                    vertex.position.z() / 16.0F)
                            .m_6122_(r, g, b, a)
                            .m_7421_(vertex.textureU, vertex.textureV)
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_5601_(normal.x(), normal.y(), normal.z())
                            .m_5752_();
                }
            }
        }
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }

    private static float nonZero(float scale) {
        return Math.max(scale, 0.0001F);
    }
}
