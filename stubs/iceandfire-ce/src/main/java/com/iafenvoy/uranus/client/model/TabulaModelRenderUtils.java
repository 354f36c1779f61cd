// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.TabulaModelRenderUtils: cube geometry of Tabula boxes.
package com.iafenvoy.uranus.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Holds the cube type of {@link AdvancedModelBox} and its quads; the quad types are package-private. */
public final class TabulaModelRenderUtils {
    private TabulaModelRenderUtils() {}

    /**
     * An axis-aligned box in model units (sixteenths of a block), grown by {@code inflate} on
     * every side, unwrapped on the texture like a vanilla cube: six quads, each with its normal.
     */
    public static class ModelBox {
        public final float posX1;
        public final float posY1;
        public final float posZ1;
        public final float posX2;
        public final float posY2;
        public final float posZ2;
        public final TexturedQuad[] quads;

        public ModelBox(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                        float inflate, boolean mirror, float texWidth, float texHeight) {
            this.posX1 = x;
            this.posY1 = y;
            this.posZ1 = z;
            this.posX2 = x + width;
            this.posY2 = y + height;
            this.posZ2 = z + depth;
            float x1 = x - inflate, y1 = y - inflate, z1 = z - inflate;
            float x2 = x + width + inflate, y2 = y + height + inflate, z2 = z + depth + inflate;
            if (mirror) {
                float swap = x2;
                x2 = x1;
                x1 = swap;
            }
            PositionTextureVertex v1 = new PositionTextureVertex(x1, y1, z1, 0, 0);
            PositionTextureVertex v2 = new PositionTextureVertex(x2, y1, z1, 0, 8);
            PositionTextureVertex v3 = new PositionTextureVertex(x2, y2, z1, 8, 8);
            PositionTextureVertex v4 = new PositionTextureVertex(x1, y2, z1, 8, 0);
            PositionTextureVertex v5 = new PositionTextureVertex(x1, y1, z2, 0, 0);
            PositionTextureVertex v6 = new PositionTextureVertex(x2, y1, z2, 0, 8);
            PositionTextureVertex v7 = new PositionTextureVertex(x2, y2, z2, 8, 8);
            PositionTextureVertex v8 = new PositionTextureVertex(x1, y2, z2, 8, 0);
            // Texture columns and rows of the standard cube unwrap.
            float u0 = texU, u1 = texU + depth, u2 = texU + depth + width, u3 = texU + depth + width + width;
            float u4 = texU + depth + width + depth, u5 = texU + depth + width + depth + width;
            float r0 = texV, r1 = texV + depth, r2 = texV + depth + height;
            this.quads = new TexturedQuad[] {
                    new TexturedQuad(new PositionTextureVertex[] {v6, v2, v3, v7}, u2, r1, u4, r2, texWidth, texHeight, mirror, 1, 0, 0),
                    new TexturedQuad(new PositionTextureVertex[] {v1, v5, v8, v4}, u0, r1, u1, r2, texWidth, texHeight, mirror, -1, 0, 0),
                    new TexturedQuad(new PositionTextureVertex[] {v6, v5, v1, v2}, u1, r0, u2, r1, texWidth, texHeight, mirror, 0, -1, 0),
                    new TexturedQuad(new PositionTextureVertex[] {v3, v4, v8, v7}, u2, r1, u3, r0, texWidth, texHeight, mirror, 0, 1, 0),
                    new TexturedQuad(new PositionTextureVertex[] {v2, v1, v4, v3}, u1, r1, u2, r2, texWidth, texHeight, mirror, 0, 0, -1),
                    new TexturedQuad(new PositionTextureVertex[] {v5, v6, v7, v8}, u4, r1, u5, r2, texWidth, texHeight, mirror, 0, 0, 1)
            };
        }

        /** Emits the six quads through the pose, positions divided by 16 into block units. */
        public void render(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                           float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normals = pose.m_252943_();
            int r = channel(red), g = channel(green), b = channel(blue), a = channel(alpha);
            Vector3f normal = new Vector3f();
            Vector4f position = new Vector4f();
            for (TexturedQuad quad : this.quads) {
                normal.set(quad.normal).mul(normals);
                for (PositionTextureVertex vertex : quad.vertexPositions) {
                    position.set(vertex.position.x() / 16F, vertex.position.y() / 16F, vertex.position.z() / 16F, 1F)
                            .mul(matrix);
                    consumer.m_5483_(position.x(), position.y(), position.z())
                            .m_6122_(r, g, b, a)
                            .m_7421_(vertex.textureU, vertex.textureV)
                            .m_86008_(overlay)
                            .m_85969_(light)
                            .m_5601_(normal.x(), normal.y(), normal.z())
                            .m_5752_();
                }
            }
        }

        private static int channel(float value) {
            return Math.round(Math.max(0F, Math.min(1F, value)) * 255F);
        }
    }

    /** One face: four vertices with their texture coordinates, and the face normal. */
    static class TexturedQuad {
        public final PositionTextureVertex[] vertexPositions;
        public final Vector3f normal;

        TexturedQuad(PositionTextureVertex[] corners, float u1, float v1, float u2, float v2,
                     float texWidth, float texHeight, boolean mirror, float nx, float ny, float nz) {
            PositionTextureVertex[] vertices = {
                    corners[0].withTexture(u2 / texWidth, v1 / texHeight),
                    corners[1].withTexture(u1 / texWidth, v1 / texHeight),
                    corners[2].withTexture(u1 / texWidth, v2 / texHeight),
                    corners[3].withTexture(u2 / texWidth, v2 / texHeight)
            };
            if (mirror) {
                // A mirrored box is turned inside out on x: reverse the winding and flip the x normal.
                for (int i = 0; i < vertices.length / 2; i++) {
                    PositionTextureVertex swap = vertices[i];
                    vertices[i] = vertices[vertices.length - 1 - i];
                    vertices[vertices.length - 1 - i] = swap;
                }
                nx = -nx;
            }
            this.vertexPositions = vertices;
            this.normal = new Vector3f(nx, ny, nz);
        }
    }

    /** A corner of a quad: position in model units and texture coordinates in 0..1. */
    static class PositionTextureVertex {
        public final Vector3f position;
        public final float textureU;
        public final float textureV;

        PositionTextureVertex(float x, float y, float z, float u, float v) {
            this(new Vector3f(x, y, z), u, v);
        }

        PositionTextureVertex(Vector3f position, float u, float v) {
            this.position = position;
            this.textureU = u;
            this.textureV = v;
        }

        PositionTextureVertex withTexture(float u, float v) {
            return new PositionTextureVertex(this.position, u, v);
        }
    }
}
