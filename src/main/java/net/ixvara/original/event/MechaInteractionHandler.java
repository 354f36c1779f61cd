package net.ixvara.original.event;

import net.ixvara.original.block.AssemblyDismantle;
import net.ixvara.original.block.MaterialInsertion;
import net.ixvara.original.block.MechaAssemblyBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Assembly-block sneak interactions:
 * <ul><li><b>Sneak + right-click with material</b> — Insert the held stack via {@link MaterialInsertion}.</li>
 *     <li><b>Sneak + right-click with empty hand</b> — Dismantle: peel the top layer via
 *     {@link AssemblyDismantle}.</li></ul>
 */
public final class MechaInteractionHandler {

	private MechaInteractionHandler() {
	}

	/**
	 * Cancels the click with a SUCCESS result on both sides when it is handled here; the actual insert or
	 * dismantle only runs on the server.
	 */
	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		Player player = event.getEntity();
		// Only sneaking clicks are handled; a normal right-click reaches the block as usual.
		if (!player.m_6144_()) {
			return;
		}
		Level level = event.getLevel();
		BlockPos pos = event.getPos();
		if (level.m_7702_(pos) instanceof MechaAssemblyBlockEntity assembly) {
			ItemStack held = event.getItemStack();
			if (held.m_41619_()) {
				// Only an empty main hand dismantles; an empty off hand alone is left alone.
				if (event.getHand() != InteractionHand.MAIN_HAND) {
					return;
				}
				// The click is cancelled on both sides so the client and server agree that the
				// block was used, even though only the server peels.
				event.setCanceled(true);
				event.setCancellationResult(InteractionResult.SUCCESS);
				if (!level.f_46443_) {
					AssemblyDismantle.tryPeel(level, pos, assembly, player);
				}
				return;
			}
			// Only recognised materials are intercepted; anything else passes through to normal use.
			if (MaterialInsertion.materialOf(held) == null) {
				return;
			}
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
			if (level.f_46443_) {
				return;
			}
			// The whole held count is offered; tryInsert decides how much of the stack to take.
			MaterialInsertion.tryInsert(level, pos, assembly, player, held, held.m_41613_());
			return;
		}
	}

}
