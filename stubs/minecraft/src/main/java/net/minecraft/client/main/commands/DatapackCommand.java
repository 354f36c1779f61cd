// Stand-in for Minecraft 1.20.1's /datapack enable and /reload, as a console command: adds a datapack folder and reloads the data.
package net.minecraft.client.main.commands;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;

/**
 * {@code datapack <folder>}: the folder holds {@code data/<namespace>/...}; it goes on top of the
 * packs loaded so far, the server reloads its data (datapack registries, recipes, loot tables,
 * then TagsUpdatedEvent) and sends it to the client.
 */
public final class DatapackCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        Path folder = Path.of(Console.arg(args, 0, "datapack folder"));
        console.game().addDatapack(folder);
        console.print("datapack " + folder.toAbsolutePath().normalize() + " added; data reloaded");
    }

    @Override
    public String usage() {
        return "<folder>";
    }
}
