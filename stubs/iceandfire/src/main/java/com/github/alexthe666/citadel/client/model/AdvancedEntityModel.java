// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.AdvancedEntityModel: an entity model built of model boxes.
package com.github.alexthe666.citadel.client.model;

import com.github.alexthe666.citadel.client.model.basic.BasicModelPart;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

public abstract class AdvancedEntityModel<T extends Entity> extends EntityModel<T> {
    /** Texture size in pixels, used to turn box texture offsets into UVs. */
    public int textureWidth = 64;
    public int textureHeight = 32;

    /** The root parts; each draws its own children. */
    public abstract Iterable<BasicModelPart> parts();

    @Override
    public void m_7695_(PoseStack poses, VertexConsumer sink, int light, int overlay, float red, float green,
            float blue, float alpha) {
        for (BasicModelPart part : parts()) {
            // Citadel renders every root part; this stub skips other part types.
            if (part instanceof AdvancedModelBox box) {
                box.render(poses, sink, light, overlay, red, green, blue, alpha);
            }
        }
    }
}
