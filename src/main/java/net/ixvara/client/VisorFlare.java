package net.ixvara.client;

import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/** Tinted visor renderer. */
public final class VisorFlare {
    private VisorFlare() {}

    /**
     * Mth.lerp does not clamp, so a surge outside 0 to 1 extrapolates past either signal. Power
     * then scales the blended result.
     */
    public static void render(TabulaModel<?> model, PoseStack poses, VertexConsumer sink, int light,
                              float clock, float power, float surge) {
        // Blends the normal visor signal toward the overcharge one by the surge amount.
        float signal = Mth.lerp(surge, CircuitPulse.visor(clock), OverchargePulse.visor(clock)) * power;
        model.renderToBuffer(poses, sink, light, OverlayTexture.NO_OVERLAY, CircuitPulse.shade(signal));
    }
}
