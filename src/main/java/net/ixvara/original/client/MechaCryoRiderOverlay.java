package net.ixvara.original.client;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialKind;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The ice shell drawn over whoever rides an ice mecha while its shell is up.
 */
public final class MechaCryoRiderOverlay {

  /**
   * The same fill texture used for every rider.
   */
  private static final ResourceLocation FILL = IxvaRa.id("textures/misc/cryo_fill.png");

  private static final int SHELL_COLOR = FastColor.ARGB32.m_13660_(200, 210, 235, 255);

  /**
   * The player renderer draws its model at 15/16 size.
   */
  private static final float PLAYER_SCALE = 0.9375F;

  /**
   * Lifts the model so its feet stand at the entity's origin, in flipped model space.
   */
  private static final float MODEL_OFFSET = -1.501F;

  private MechaCryoRiderOverlay() {
  }

  @SubscribeEvent
  public static void afterLiving(RenderLivingEvent.Post<?, ?> event) {
    // Skips the mecha's own render pass so the shell is only put on players.
    if (!(event.getEntity() instanceof Player rider) || rider instanceof IIxvaRa) {
      return;
    }
    if (!(rider.m_20202_() instanceof EntityDragonBase dragon) || !(dragon instanceof IIxvaRa mecha)
        || mecha.specialKind() != SpecialKind.ICE) {
      return;
    }

    // Partial tick is added so the shell rises smoothly between ticks.
    float rise = IceShell.rise(MechaSpecials.phase(dragon),
        MechaSpecials.phaseTicks(dragon) + event.getPartialTick());
    if (rise <= 0f) {
      return;
    }

    // Re-renders the rider's own model with the fill texture, tinted by SHELL_COLOR, over the
    // normal render. The renderer has popped its turn, flip, scale and model offset by now, so
    // they are applied again first.
    PoseStack poseStack = event.getPoseStack();
    poseStack.m_85836_();
    poseStack.m_252781_(Axis.f_252436_.m_252977_(
        180.0F - Mth.m_14189_(event.getPartialTick(), rider.f_20884_, rider.f_20883_)));
    poseStack.m_85841_(-PLAYER_SCALE, -PLAYER_SCALE, PLAYER_SCALE);
    poseStack.m_252880_(0.0F, MODEL_OFFSET, 0.0F);
    CitadelModels.render(event.getRenderer().m_7200_(), poseStack,
        event.getMultiBufferSource().m_6299_(RenderType.m_110473_(FILL)),
        event.getPackedLight(), OverlayTexture.f_118083_, SHELL_COLOR);
    poseStack.m_85849_();
  }
}
