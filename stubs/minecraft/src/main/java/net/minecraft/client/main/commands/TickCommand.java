// Stand-in for Minecraft 1.20.1's /tick, as a console command: runs game ticks, server then client.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;

/** {@code tick [n]}: n game ticks (1 when left out). */
public final class TickCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        int ticks = args.isEmpty() ? 1 : Console.intArg(args, 0, "tick count");
        if (ticks < 1) {
            throw new IllegalArgumentException("Tick count must be at least 1: " + ticks);
        }
        for (int i = 0; i < ticks; i++) {
            console.game().tick();
        }
        console.print("ticked " + ticks + " (game time " + console.game().level().m_46467_() + ")");
    }

    @Override
    public String usage() {
        return "[n]";
    }
}
