// Stand-in for Minecraft 1.20.1's /give, as a console command: puts a stack in the acting player's main hand.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** {@code give <item> [count] [snbt]}: replaces what the main hand holds. */
public final class GiveCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        Item item = Console.item(Console.arg(args, 0, "item"));
        int count = args.size() > 1 ? Console.intArg(args, 1, "count") : 1;
        ItemStack stack = new ItemStack(item, count);
        // /give takes counts above the stack size and splits them into several stacks. Here they
        // are refused.
        if (count < 1 || count > stack.m_41741_()) {
            throw new IllegalArgumentException("Count must be 1 to " + stack.m_41741_() + " for " + item + ": " + count);
        }
        if (args.size() > 2) {
            stack.m_41751_(TagParser.parseTag(String.join(" ", args.subList(2, args.size()))));
        }
        ServerPlayer player = console.game().player();
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        console.print(player.m_6302_() + " holds " + Console.describe(player.m_21120_(InteractionHand.MAIN_HAND)));
    }

    @Override
    public String usage() {
        return "<item> [count] [snbt]";
    }
}
