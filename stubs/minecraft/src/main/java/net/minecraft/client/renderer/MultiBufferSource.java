// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource: hands out one vertex sink per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Gives the vertex sink that draws with a render type. */
@FunctionalInterface
public interface MultiBufferSource {
    /** getBuffer. */
    VertexConsumer m_6299_(RenderType renderType);
}
