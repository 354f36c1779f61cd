// Stand-in for a second player joining a Minecraft 1.20.1 game, as a console command: switches the acting player.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.server.level.ServerPlayer;

/** {@code player <name>}: acts as that player, who joins at 0 64 0 when new. */
public final class PlayerCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        String name = Console.arg(args, 0, "player name");
        if (!name.matches("[A-Za-z0-9_]{1,16}")) {
            throw new IllegalArgumentException("Not a valid player name: " + name);
        }
        ServerPlayer player = console.game().switchPlayer(name);
        console.print(String.format("acting as %s (#%d) at %.2f %.2f %.2f", player.m_6302_(), player.m_19879_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_()));
    }

    @Override
    public String usage() {
        return "<name>";
    }
}
