package net.ixvara.client;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.ixvara.IxvaRa;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.SpecialKind;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/** Third-person Cryo cue for a player riding an ice mecha: once the ice shell
 *  has started to rise, the player's model is drawn a second time with a
 *  translucent tinted fill. */
@EventBusSubscriber(modid = "ixvara", value = Dist.CLIENT)
public final class MechaCryoRiderOverlay {
    private static final ResourceLocation FILL = IxvaRa.id("textures/misc/cryo_fill.png");
    /**
     * Alpha 200 out of 255 leaves the rider partly visible through the icy fill.
     */
    private static final int SHELL_COLOR = FastColor.ARGB32.color(200, 210, 235, 255);
    /** The player renderer draws its model at 15/16 size. */
    private static final float PLAYER_SCALE = 0.9375F;
    /** Lifts the model so its feet stand at the entity's origin, in flipped model space. */
    private static final float MODEL_OFFSET = -1.501F;

    private MechaCryoRiderOverlay() {
    }

    @SubscribeEvent
    public static void afterLiving(RenderLivingEvent.Post<?, ?> event) {
        // A mecha that is itself a player is skipped, so only the rider is drawn a second time.
        if (!(event.getEntity() instanceof Player player) || player instanceof IIxvaRa)
            return; // only riders get the overlay
        if (player.getVehicle() instanceof DragonBaseEntity dragon && dragon instanceof IIxvaRa mecha && mecha.specialKind() == SpecialKind.ICE) {
            // The partial tick is added so the shell rises smoothly between ticks.
            float rise = IceShell.rise(MechaSpecials.phase(dragon), MechaSpecials.phaseTicks(dragon) + event.getPartialTick());
            if (rise <= 0f)
                return;
            var model = event.getRenderer().getModel();
            // Redraws the model already posed by this frame's render, as a tinted translucent copy
            // over the player. The renderer has popped its turn, flip, scale and model offset by
            // now, so they are applied again first.
            PoseStack poseStack = event.getPoseStack();
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - Mth.rotLerp(event.getPartialTick(), player.yBodyRotO, player.yBodyRot)));
            poseStack.scale(-PLAYER_SCALE, -PLAYER_SCALE, PLAYER_SCALE);
            poseStack.translate(0.0F, MODEL_OFFSET, 0.0F);
            model.renderToBuffer(poseStack, event.getMultiBufferSource()
                    .getBuffer(RenderType.entityTranslucent(FILL)), event.getPackedLight(), OverlayTexture.NO_OVERLAY, SHELL_COLOR);
            poseStack.popPose();
        }
    }
}
