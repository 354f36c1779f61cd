package net.ixvara.original.client;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialKind;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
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
    // normal render.
    CitadelModels.render(event.getRenderer().m_7200_(), event.getPoseStack(),
        event.getMultiBufferSource().m_6299_(RenderType.m_110473_(FILL)),
        event.getPackedLight(), OverlayTexture.f_118083_, SHELL_COLOR);
  }
}
