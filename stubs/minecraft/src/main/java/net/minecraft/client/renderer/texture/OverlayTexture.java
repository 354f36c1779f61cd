// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.OverlayTexture: packed overlay coordinates.
package net.minecraft.client.renderer.texture;

/** Overlay coordinates, packed as u in the low 16 bits and v in the high 16 bits. */
public final class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10, neither the hurt tint nor the white flash. */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
