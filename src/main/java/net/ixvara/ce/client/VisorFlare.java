package net.ixvara.ce.client;

import com.iafenvoy.uranus.client.model.TabulaModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.ixvara.ce.compat.citadel.CitadelModels;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/** Renders the visor with a brightness blended from the idle pulse toward the overcharge pulse by the surge. */
public final class VisorFlare {
    private VisorFlare() {
    }

    public static void render(TabulaModel model, PoseStack poses, VertexConsumer sink, int light, float clock, float power, float surge) {
        // Surge 0 uses the idle visor level, 1 the overcharge level, values between blend
        // linearly.
        float level = Mth.m_14179_(surge, CircuitPulse.visor(clock), OverchargePulse.visor(clock));
        // Power scales the brightness before it is turned into a shade.
        CitadelModels.render(model, poses, sink, light, OverlayTexture.f_118083_, CircuitPulse.shade(level * power));
    }
}
