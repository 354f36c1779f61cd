// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.client.render.entity.layer.LayerDragonRider: the dragon renderer's rider layer.
package com.github.alexthe666.iceandfire.client.render.entity.layer;

import com.github.alexthe666.citadel.client.model.AdvancedEntityModel;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Where Ice and Fire seats riders on the dragon's back. The stand-in leaves riders where they are,
 * and each is drawn by its own renderer, so this layer draws nothing.
 */
public class LayerDragonRider extends RenderLayer<EntityDragonBase, AdvancedEntityModel<EntityDragonBase>> {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public LayerDragonRider(MobRenderer renderer, boolean excludeDreadQueenMob) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, EntityDragonBase dragon,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch) {
    }
}
