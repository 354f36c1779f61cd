// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.ItemRenderer: the buffer helper renderers call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** Item drawing helpers. */
public class ItemRenderer {

    /**
     * getFoilBuffer: the sink for the render type. The enchantment glint pass that foil adds is
     * not drawn here.
     */
    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType renderType, boolean item,
            boolean foil) {
        return buffers.m_6299_(renderType);
    }
}
