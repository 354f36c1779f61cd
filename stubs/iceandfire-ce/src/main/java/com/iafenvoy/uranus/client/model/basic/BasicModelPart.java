// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.basic.BasicModelPart: a node of a model's part tree.
package com.iafenvoy.uranus.client.model.basic;

import com.iafenvoy.uranus.client.model.TabulaModelRenderUtils;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

/**
 * A part with its rotation point and angles (radians), its cubes and its child parts. Positions are
 * in model units, sixteenths of a block.
 */
public class BasicModelPart {
    public float rotationPointX;
    public float rotationPointY;
    public float rotationPointZ;
    public float rotateAngleX;
    public float rotateAngleY;
    public float rotateAngleZ;
    public boolean showModel = true;
    public final List<TabulaModelRenderUtils.ModelBox> cubeList = new ArrayList<>();
    public final List<BasicModelPart> childModels = new ArrayList<>();

    public void addChild(BasicModelPart child) {
        this.childModels.add(child);
    }

    /** Moves to the rotation point and applies the Z, then Y, then X rotation. */
    public void translateAndRotate(PoseStack poses) {
        poses.m_252880_(this.rotationPointX / 16F, this.rotationPointY / 16F, this.rotationPointZ / 16F);
        if (this.rotateAngleX != 0F || this.rotateAngleY != 0F || this.rotateAngleZ != 0F) {
            poses.m_252781_(new Quaternionf().rotationZYX(this.rotateAngleZ, this.rotateAngleY, this.rotateAngleX));
        }
    }

    /** Draws this part's cubes and then its children, all inside this part's transform. */
    public void render(PoseStack poses, VertexConsumer consumer, int light, int overlay,
                       float red, float green, float blue, float alpha) {
        if (!this.showModel) return;
        poses.m_85836_();
        this.translateAndRotate(poses);
        PoseStack.Pose pose = poses.m_85850_();
        for (TabulaModelRenderUtils.ModelBox cube : this.cubeList) {
            cube.render(pose, consumer, light, overlay, red, green, blue, alpha);
        }
        this.renderChildren(poses, consumer, light, overlay, red, green, blue, alpha);
        poses.m_85849_();
    }

    protected void renderChildren(PoseStack poses, VertexConsumer consumer, int light, int overlay,
                                  float red, float green, float blue, float alpha) {
        for (BasicModelPart child : this.childModels) {
            child.render(poses, consumer, light, overlay, red, green, blue, alpha);
        }
    }
}
