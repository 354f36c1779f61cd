// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.client.render.entity.layer.LayerDragonArmor: the dragon renderer's armour layer.
package com.github.alexthe666.iceandfire.client.render.entity.layer;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Draws the dragon armour a dragon wears, for the dragon type {@code type} (0 fire, 1 ice, 2
 * lightning). The stand-in has no dragon armour items, so no dragon wears any and nothing is drawn.
 */
public class LayerDragonArmor extends RenderLayer<EntityDragonBase, AdvancedEntityModel<EntityDragonBase>> {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public LayerDragonArmor(RenderLayerParent renderer, int type) {
        // type is ignored here; Ice and Fire picks armour textures by it.
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, EntityDragonBase dragon,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch) {
    }
}
