// Stand-in for Minecraft 1.20.1's /gamemode, as a console command: sets the acting player's game mode.
package net.minecraft.client.main.commands;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/** {@code mode survival|creative|adventure|spectator}. */
public final class ModeCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        String name = Console.arg(args, 0, "game mode");
        GameType mode;
        try {
            // Any letter case is accepted, unlike /gamemode, which takes only lowercase names.
            mode = GameType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException failure) {
            throw new IllegalArgumentException("Unknown game mode " + name);
        }
        ServerPlayer player = console.game().player();
        boolean changed = player.m_143403_(mode);
        console.print(player.m_6302_() + (changed ? " is now in " : " already is in ") + name.toLowerCase(Locale.ROOT) + " mode");
    }

    @Override
    public String usage() {
        return "survival|creative|adventure|spectator";
    }
}
