// Stand-in for Minecraft 1.20.1's item tooltip, as a console command: the held stack's hover lines.
package net.minecraft.client.main.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * {@code tooltip [shift]}: the item's name, then the lines its appendHoverText adds, read on the
 * client; with {@code shift} the left shift key is held while the lines are made.
 */
public final class TooltipCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        boolean shift = !args.isEmpty() && args.get(0).equals("shift");
        ItemStack stack = console.game().player().m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) {
            console.print("tooltip: the hand is empty");
            return;
        }
        List<Component> lines = new ArrayList<>();
        InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, shift);
        try {
            // Only appendHoverText's lines are gathered, while the game's tooltip also adds
            // enchantments and attribute modifiers.
            stack.m_41720_().m_7373_(stack, console.game().clientLevel(), lines, TooltipFlag.NORMAL);
        } finally {
            InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, false);
        }
        console.print("tooltip of " + Console.describe(stack) + (shift ? " (shift held)" : ""));
        lines.forEach(line -> console.print("  " + line.getString()));
    }

    @Override
    public String usage() {
        return "[shift]";
    }
}
