// Stand-in for Minecraft 1.20.1's block breaking, as a console command: the acting player breaks a block.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/** {@code break <x> <y> <z>}: the server's game mode destroys the block for the player. */
public final class BreakCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        BlockPos pos = new BlockPos(Console.intArg(args, 0, "x"), Console.intArg(args, 1, "y"), Console.intArg(args, 2, "z"));
        ServerPlayer player = console.game().player();
        boolean broken = player.f_8941_.m_9280_(pos);
        console.print("break " + pos + ": " + (broken ? "broken" : "nothing to break"));
    }

    @Override
    public String usage() {
        return "<x> <y> <z>";
    }
}
