// Stand-in for Minecraft 1.20.1's resource reload key (F3+T), as a console command: reloads the client's resources.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;

/** {@code reload}: runs every client resource reload listener again. */
public final class ReloadCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        console.game().reloadResources();
    }

    @Override
    public String usage() {
        return "";
    }
}
