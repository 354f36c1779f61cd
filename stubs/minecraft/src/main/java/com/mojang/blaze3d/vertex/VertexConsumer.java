// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.vertex.VertexConsumer: the chained vertex sink renderers draw into.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Receives vertices element by element: position, colour, texture, overlay, light, normal, then
 * {@link #m_5752_()} ends the vertex.
 */
public interface VertexConsumer {

    /** vertex: the position. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color, 0 to 255 per channel. */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv: texture coordinates. */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords. */
    VertexConsumer m_7122_(int u, int v);

    /** uv2: block and sky light. */
    VertexConsumer m_7120_(int u, int v);

    /** normal. */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex. */
    void m_5752_();

    /** defaultColor: a colour used for every following vertex. */
    void m_7404_(int red, int green, int blue, int alpha);

    /** unsetDefaultColor. */
    void m_141991_();

    /** vertex through a pose matrix. */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f position = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(position.x(), position.y(), position.z());
    }

    /** overlayCoords from a packed value (low 16 bits u, high 16 bits v). */
    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, packed >>> 16 & 0xFFFF);
    }

    /** uv2 from a packed light value (low 16 bits block, high 16 bits sky). */
    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, packed >>> 16 & 0xFFFF);
    }

    /** normal through a normal matrix. */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f turned = normal.transform(new Vector3f(x, y, z));
        return m_5601_(turned.x(), turned.y(), turned.z());
    }
}
