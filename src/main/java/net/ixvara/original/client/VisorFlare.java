package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.original.compat.citadel.CitadelModels;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Renders the visor glow, blending from the idle visor pulse to the overcharge visor pulse as
 * {@code surge} rises, scaled by {@code power}.
 */
public final class VisorFlare {
    private VisorFlare() {
    }

    /**
     * Surge 0 gives the idle visor pulse and 1 the overcharge pulse; power scales the blended
     * brightness before shading.
     */
    public static void render(TabulaModel model, PoseStack poses, VertexConsumer sink, int light, float clock,
                              float power, float surge) {
        CitadelModels.render(model, poses, sink, light, OverlayTexture.f_118083_,
                CircuitPulse.shade(Mth.m_14179_(surge, CircuitPulse.visor(clock), OverchargePulse.visor(clock))
                        * power));
    }
}
