// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.TabulaModelRenderUtils: box, quad and vertex geometry of Tabula cubes.
package com.github.alexthe666.citadel.client.model;

import org.joml.Vector3f;

public final class TabulaModelRenderUtils {
    private TabulaModelRenderUtils() {
    }

    /** A vertex in model units with its texture coordinates (0..1). */
    public static class PositionTextureVertex {
        public final Vector3f position;
        public final float textureU;
        public final float textureV;

        public PositionTextureVertex(float x, float y, float z, float textureU, float textureV) {
            this.position = new Vector3f(x, y, z);
            this.textureU = textureU;
            this.textureV = textureV;
        }

        PositionTextureVertex withTexture(float u, float v) {
            return new PositionTextureVertex(position.x(), position.y(), position.z(), u, v);
        }
    }

    /** One face: four vertices and the face normal. */
    public static class TexturedQuad {
        public final PositionTextureVertex[] vertexPositions;
        public final Vector3f normal;

        /**
         * Gives the four corners the texture rectangle (u1, v1)-(u2, v2), in pixels over a texture
         * of the given size; a mirrored quad reverses its winding and flips its normal's X.
         */
        public TexturedQuad(PositionTextureVertex[] corners, float u1, float v1, float u2, float v2,
                float textureWidth, float textureHeight, boolean mirror, Vector3f normal) {
            float left = u1 / textureWidth;
            float right = u2 / textureWidth;
            float top = v1 / textureHeight;
            float bottom = v2 / textureHeight;
            PositionTextureVertex[] vertices = {
                    corners[0].withTexture(right, top),
                    corners[1].withTexture(left, top),
                    corners[2].withTexture(left, bottom),
                    corners[3].withTexture(right, bottom)
            };
            Vector3f faceNormal = new Vector3f(normal);
            if (mirror) {
                for (int i = 0; i < 2; i++) {
                    PositionTextureVertex swap = vertices[i];
                    vertices[i] = vertices[3 - i];
                    vertices[3 - i] = swap;
                }
                faceNormal.mul(-1.0F, 1.0F, 1.0F);
            }
            this.vertexPositions = vertices;
            this.normal = faceNormal;
        }
    }

    /**
     * A box of {@code dimensions} starting at {@code (posX1, posY1, posZ1)}. The faces are grown by
     * {@code grow} on every side; the pos fields keep the ungrown extent, so a flat box has equal
     * bounds on one axis.
     */
    public static class ModelBox {
        public final float posX1;
        public final float posY1;
        public final float posZ1;
        public final float posX2;
        public final float posY2;
        public final float posZ2;
        public final TexturedQuad[] quads;

        public ModelBox(int textureU, int textureV, float x, float y, float z, float width, float height,
                float depth, float grow, boolean mirror, float textureWidth, float textureHeight) {
            this.posX1 = x;
            this.posY1 = y;
            this.posZ1 = z;
            this.posX2 = x + width;
            this.posY2 = y + height;
            this.posZ2 = z + depth;
            float x1 = x - grow;
            float y1 = y - grow;
            float z1 = z - grow;
            float x2 = x + width + grow;
            float y2 = y + height + grow;
            float z2 = z + depth + grow;
            if (mirror) {
                float swap = x2;
                x2 = x1;
                x1 = swap;
            }
            // Corners: n = north (z1), s = south (z2); t = top (y1), b = bottom (y2); w/e = x1/x2.
            PositionTextureVertex ntw = new PositionTextureVertex(x1, y1, z1, 0.0F, 0.0F);
            PositionTextureVertex nte = new PositionTextureVertex(x2, y1, z1, 0.0F, 0.0F);
            PositionTextureVertex nbe = new PositionTextureVertex(x2, y2, z1, 0.0F, 0.0F);
            PositionTextureVertex nbw = new PositionTextureVertex(x1, y2, z1, 0.0F, 0.0F);
            PositionTextureVertex stw = new PositionTextureVertex(x1, y1, z2, 0.0F, 0.0F);
            PositionTextureVertex ste = new PositionTextureVertex(x2, y1, z2, 0.0F, 0.0F);
            PositionTextureVertex sbe = new PositionTextureVertex(x2, y2, z2, 0.0F, 0.0F);
            PositionTextureVertex sbw = new PositionTextureVertex(x1, y2, z2, 0.0F, 0.0F);
            // The usual box net: a row of top and bottom faces of depth height, then a row of the
            // four side faces below it.
            float u0 = textureU;
            float u1 = textureU + depth;
            float u2 = textureU + depth + width;
            float u3 = textureU + depth + width + width;
            float u4 = textureU + depth + width + depth;
            float u5 = textureU + depth + width + depth + width;
            float v0 = textureV;
            float v1 = textureV + depth;
            float v2 = textureV + depth + height;
            float tw = textureWidth;
            float th = textureHeight;
            this.quads = new TexturedQuad[]{
                    new TexturedQuad(new PositionTextureVertex[]{ste, stw, ntw, nte}, u1, v0, u2, v1, tw, th, mirror,
                            new Vector3f(0.0F, -1.0F, 0.0F)),
                    new TexturedQuad(new PositionTextureVertex[]{nbe, nbw, sbw, sbe}, u2, v1, u3, v0, tw, th, mirror,
                            new Vector3f(0.0F, 1.0F, 0.0F)),
                    new TexturedQuad(new PositionTextureVertex[]{ntw, stw, sbw, nbw}, u0, v1, u1, v2, tw, th, mirror,
                            new Vector3f(-1.0F, 0.0F, 0.0F)),
                    new TexturedQuad(new PositionTextureVertex[]{nte, ntw, nbw, nbe}, u1, v1, u2, v2, tw, th, mirror,
                            new Vector3f(0.0F, 0.0F, -1.0F)),
                    new TexturedQuad(new PositionTextureVertex[]{ste, nte, nbe, sbe}, u2, v1, u4, v2, tw, th, mirror,
                            new Vector3f(1.0F, 0.0F, 0.0F)),
                    new TexturedQuad(new PositionTextureVertex[]{stw, ste, sbe, sbw}, u4, v1, u5, v2, tw, th, mirror,
                            new Vector3f(0.0F, 0.0F, 1.0F))
            };
        }
    }
}
