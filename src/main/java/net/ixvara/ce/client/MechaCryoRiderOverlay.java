package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialKind;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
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
    /** The player renderer draws its model at 15/16 size. */
    private static final float PLAYER_SCALE = 0.9375F;
    /** Lifts the model so its feet stand at the entity's origin, in flipped model space. */
    private static final float MODEL_OFFSET = -1.501F;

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
        // SHELL_COLOR on top of the normal render. The renderer has popped its turn, flip, scale
        // and model offset by now, so they are applied again first.
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(
                180.0F - Mth.m_14189_(event.getPartialTick(), player.f_20884_, player.f_20883_)));
        poseStack.m_85841_(-PLAYER_SCALE, -PLAYER_SCALE, PLAYER_SCALE);
        poseStack.m_252880_(0.0F, MODEL_OFFSET, 0.0F);
        CitadelModels.render(event.getRenderer().m_7200_(),
                poseStack,
                event.getMultiBufferSource().m_6299_(RenderType.m_110473_(FILL)),
                event.getPackedLight(), OverlayTexture.f_118083_, SHELL_COLOR);
        poseStack.m_85849_();
    }
}
