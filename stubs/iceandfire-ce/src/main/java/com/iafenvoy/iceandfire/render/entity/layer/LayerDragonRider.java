// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.render.entity.layer.LayerDragonRider: the dragon's rider layer.
package com.iafenvoy.iceandfire.render.entity.layer;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.uranus.client.model.AdvancedEntityModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * The layer Ice and Fire draws riders in, seated on the dragon's back. In the stand-in host riders
 * are drawn in the host's own entity pass, so this layer adds nothing to the dragon's frame.
 */
public class LayerDragonRider<T extends EntityDragonBase> extends RenderLayer<T, AdvancedEntityModel<T>> {
    private final boolean excludeDreadQueenMob;

    public LayerDragonRider(MobRenderer<T, AdvancedEntityModel<T>> renderer, boolean excludeDreadQueenMob) {
        super(renderer);
        this.excludeDreadQueenMob = excludeDreadQueenMob;
    }

    @Override
    public void m_6494_(PoseStack poses, MultiBufferSource buffers, int light, T dragon, float limbSwing,
                        float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
                        float headPitch) {
    }
}
