// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.render.entity.layer.LayerDragonArmor: the dragon armour layer.
package com.iafenvoy.iceandfire.render.entity.layer;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.uranus.client.model.AdvancedEntityModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Draws the dragon armour pieces a dragon wears over its model. Stand-in dragons carry no armour
 * inventory, so there is never a piece to draw.
 */
public class LayerDragonArmor<T extends EntityDragonBase> extends RenderLayer<T, AdvancedEntityModel<T>> {
    public LayerDragonArmor(RenderLayerParent<T, AdvancedEntityModel<T>> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poses, MultiBufferSource buffers, int light, T dragon, float limbSwing,
                        float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
                        float headPitch) {
    }
}
