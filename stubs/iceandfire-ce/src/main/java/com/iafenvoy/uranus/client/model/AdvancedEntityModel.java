// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.AdvancedEntityModel: an entity model made of part trees.
package com.iafenvoy.uranus.client.model;

import com.iafenvoy.uranus.client.model.basic.BasicModelPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;

/** Renders each root part of {@link #parts()} with its children. */
public abstract class AdvancedEntityModel<T extends Entity> extends EntityModel<T> {
    public int textureWidth = 64;
    public int textureHeight = 32;

    protected AdvancedEntityModel() {
        super(RenderType::m_110458_);
    }

    /** The root parts, drawn in order. */
    public abstract Iterable<BasicModelPart> parts();

    @Override
    public void m_7695_(PoseStack poses, VertexConsumer consumer, int light, int overlay,
                        float red, float green, float blue, float alpha) {
        for (BasicModelPart part : this.parts()) {
            part.render(poses, consumer, light, overlay, red, green, blue, alpha);
        }
    }
}
