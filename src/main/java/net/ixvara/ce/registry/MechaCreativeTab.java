/*
 * Registers one creative tab, ixvara:main, which takes its title from the itemGroup.ixvara
 * translation key and uses a fire skeleton as its icon.
 */
package net.ixvara.ce.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class MechaCreativeTab {
    public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister
            .create(Registries.f_279569_, "ixvara");

    public static final RegistryObject<CreativeModeTab> TAB = REGISTRY.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.ixvara"))
                    .m_257737_(() -> MechaItems.skeletonOf("fire"))
                    .m_257501_((params, output) -> {
                        // Skeletons come from skeletonOf as prepared stacks, each with a species
                        // and the default age, while the spawn eggs below are passed as plain Item
                        // values; each call builds a fresh stack.
                        output.m_246342_(MechaItems.skeletonOf("fire"));
                        output.m_246342_(MechaItems.skeletonOf("ice"));
                        output.m_246342_(MechaItems.skeletonOf("lightning"));
                        output.m_246326_(MechaItems.SPAWN_EGG_FIRE.get());
                        output.m_246326_(MechaItems.SPAWN_EGG_ICE.get());
                        output.m_246326_(MechaItems.SPAWN_EGG_LIGHTNING.get());
                    })
                    .m_257652_());

    private MechaCreativeTab() {
    }
}
