// Stand-in for Minecraft 1.20.1's creative inventory, as a console command: lists the mods' creative tabs.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/** {@code tab [namespace]}: each registered tab of that namespace (ixvara by default) with its title, icon and items. */
public final class TabCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        String namespace = args.isEmpty() ? "ixvara" : args.get(0);
        Registry<CreativeModeTab> tabs = BuiltInRegistries.registry(Registries.f_279569_);
        int shown = 0;
        for (ResourceLocation id : tabs.m_6566_()) {
            if (!id.m_135827_().equals(namespace)) {
                continue;
            }
            CreativeModeTab tab = tabs.m_7745_(id);
            console.print("tab " + id + " \"" + tab.getDisplayName().getString() + "\" icon "
                    + Console.describe(tab.getIconItem()));
            List<ItemStack> items = tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            for (int i = 0; i < items.size(); i++) {
                console.print("  " + (i + 1) + ". " + Console.describe(items.get(i)));
            }
            shown++;
        }
        if (shown == 0) {
            console.print("tab: no creative tab under " + namespace);
        }
    }

    @Override
    public String usage() {
        return "[namespace]";
    }
}
