// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.AdvancedModelBox: a named, scalable Tabula part with a rest pose.
package com.iafenvoy.uranus.client.model;

import com.iafenvoy.uranus.client.model.basic.BasicModelPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * A part of a Tabula model: its name, its rest pose ("default" values, restored by
 * {@link TabulaModel#resetToDefaultPose()}), its own scale and whether children inherit that scale.
 */
public class AdvancedModelBox extends BasicModelPart {
    public final String boxName;
    public float defaultRotationX;
    public float defaultRotationY;
    public float defaultRotationZ;
    public float defaultPositionX;
    public float defaultPositionY;
    public float defaultPositionZ;
    public float scaleX = 1F;
    public float scaleY = 1F;
    public float scaleZ = 1F;
    /** When false the part's scale is undone before its children are drawn. */
    public boolean scaleChildren;
    public boolean mirror;
    private final float textureWidth;
    private final float textureHeight;
    private int textureOffsetX;
    private int textureOffsetY;

    public AdvancedModelBox(AdvancedEntityModel<?> model, String name) {
        this.boxName = name;
        this.textureWidth = model == null ? 64F : model.textureWidth;
        this.textureHeight = model == null ? 32F : model.textureHeight;
    }

    public AdvancedModelBox setTextureOffset(int u, int v) {
        this.textureOffsetX = u;
        this.textureOffsetY = v;
        return this;
    }

    /** Adds a cube with its origin at (x, y, z) relative to the rotation point. */
    public AdvancedModelBox addBox(float x, float y, float z, float width, float height, float depth, float inflate) {
        this.cubeList.add(new TabulaModelRenderUtils.ModelBox(this.textureOffsetX, this.textureOffsetY,
                x, y, z, width, height, depth, inflate, this.mirror, this.textureWidth, this.textureHeight));
        return this;
    }

    /** Takes the current rotation and rotation point as the rest pose. */
    public void updateDefaultPose() {
        this.defaultRotationX = this.rotateAngleX;
        this.defaultRotationY = this.rotateAngleY;
        this.defaultRotationZ = this.rotateAngleZ;
        this.defaultPositionX = this.rotationPointX;
        this.defaultPositionY = this.rotationPointY;
        this.defaultPositionZ = this.rotationPointZ;
    }

    public void resetToDefaultPose() {
        this.rotateAngleX = this.defaultRotationX;
        this.rotateAngleY = this.defaultRotationY;
        this.rotateAngleZ = this.defaultRotationZ;
        this.rotationPointX = this.defaultPositionX;
        this.rotationPointY = this.defaultPositionY;
        this.rotationPointZ = this.defaultPositionZ;
    }

    /** The part transform followed by its own scale. */
    @Override
    public void translateAndRotate(PoseStack poses) {
        super.translateAndRotate(poses);
        if (this.scaleX != 1F || this.scaleY != 1F || this.scaleZ != 1F) {
            poses.m_85841_(this.scaleX, this.scaleY, this.scaleZ);
        }
    }

    @Override
    protected void renderChildren(PoseStack poses, VertexConsumer consumer, int light, int overlay,
                                  float red, float green, float blue, float alpha) {
        if (!this.scaleChildren) {
            poses.m_85841_(1F / Math.max(this.scaleX, 0.0001F), 1F / Math.max(this.scaleY, 0.0001F),
                    1F / Math.max(this.scaleZ, 0.0001F));
        }
        super.renderChildren(poses, consumer, light, overlay, red, green, blue, alpha);
    }
}
