/*
 * Registers one creative-mode tab under the "ixvara" namespace whose icon and contents are built
 * from MechaItems only when the tab is displayed. REGISTRY must be attached to the mod event bus
 * before TAB resolves.
 */
package net.ixvara.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MechaCreativeTab {
	public static final DeferredRegister<CreativeModeTab> REGISTRY =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ixvara");

	/**
	 * The icon and displayItems lambdas run after registration, so they can safely call
	 * MechaItems.skeletonOf, which resolves the skeleton item holder with get().
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
			REGISTRY.register("main", () -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.ixvara"))
					.icon(() -> MechaItems.skeletonOf("fire"))
					.displayItems((params, output) -> {
						// Every variant's raw skeleton plus all three spawn eggs.
						output.accept(MechaItems.skeletonOf("fire"));
						// These three skeletons share one item and differ only in the dragon type
						// stored in their mecha core component.
						output.accept(MechaItems.skeletonOf("ice"));
						output.accept(MechaItems.skeletonOf("lightning"));
						output.accept(MechaItems.SPAWN_EGG_FIRE.get());
						output.accept(MechaItems.SPAWN_EGG_ICE.get());
						output.accept(MechaItems.SPAWN_EGG_LIGHTNING.get());
					})
					.build());

	private MechaCreativeTab() {
	}
}
