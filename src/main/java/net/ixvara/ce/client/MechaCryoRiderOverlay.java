package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialKind;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Covers a player riding an ice mecha-dragon with the ice fill while the
 * dragon's ice shell is raised: after the rider renders, its model is drawn
 * again with the translucent fill texture.
 */
public final class MechaCryoRiderOverlay {
    private static final ResourceLocation FILL =
            IxvaRa.id("textures/misc/cryo_fill.png");
    private static final int SHELL_COLOR = FastColor.ARGB32.m_13660_(200, 210, 235, 255);

    private MechaCryoRiderOverlay() {
    }

    @SubscribeEvent
    public static void afterLiving(RenderLivingEvent.Post<?, ?> event) {
        // Only players are covered; a mecha-dragon that is itself a Player is skipped.
        if (!(event.getEntity() instanceof Player player) || player instanceof IIxvaRa)
            return;
        // Only riders of an ice mecha-dragon are covered; other kinds have no shell.
        if (!(player.m_20202_() instanceof EntityDragonBase dragon) || !(dragon instanceof IIxvaRa mecha)
                || mecha.specialKind() != SpecialKind.ICE)
            return;
        // Uses the same rise curve as the shell layer, with partial tick added, so the rider cover
        // appears in step with the shell.
        float rise = IceShell.rise(MechaSpecials.phase(dragon),
                MechaSpecials.phaseTicks(dragon) + event.getPartialTick());
        if (rise <= 0f)
            return;
        // Redraws the rider's own model in its current pose with the translucent fill and
        // SHELL_COLOR on top of the normal render.
        CitadelModels.render(event.getRenderer().m_7200_(),
                event.getPoseStack(),
                event.getMultiBufferSource().m_6299_(RenderType.m_110473_(FILL)),
                event.getPackedLight(), OverlayTexture.f_118083_, SHELL_COLOR);
    }
}
