// Stand-in for Minecraft 1.20.1's crafting table, as a console command: fills a 3x3 grid and takes the result.
package net.minecraft.client.main.commands;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

/**
 * The grid is filled row by row from the words; {@code empty} leaves a slot free, an item may carry
 * its tag as in {@code iceandfire:dragon_skull_fire{DragonAge:40}}, and missing words leave the
 * last slots free. The server's recipes are searched; a match's result goes into the hand.
 */
public final class CraftCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        if (args.isEmpty() || args.size() > 9) {
            throw new IllegalArgumentException("Give 1 to 9 slots");
        }
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        for (int i = 0; i < args.size(); i++) {
            grid.m_6836_(i, stack(args.get(i)));
        }
        ServerLevel level = console.game().level();
        Optional<Recipe<CraftingContainer>> recipe = level.m_7654_().m_129894_().m_44015_(grid, level);
        if (recipe.isEmpty()) {
            console.print("craft: no recipe matches");
            return;
        }
        ItemStack result = recipe.get().m_5874_(grid, level.m_9598_());
        console.print("craft: " + recipe.get().m_6423_() + " gives " + Console.describe(result));
        ServerPlayer player = console.game().player();
        // The result replaces whatever the main hand held and no ingredient is used up. A crafting
        // table takes one of each ingredient.
        player.m_21008_(InteractionHand.MAIN_HAND, result);
        console.print("hand: " + Console.describe(player.m_21120_(InteractionHand.MAIN_HAND)));
    }

    private static ItemStack stack(String word) {
        if (word.equals("empty")) {
            return ItemStack.f_41583_;
        }
        int tagStart = word.indexOf('{');
        ItemStack stack = new ItemStack(Console.item(tagStart < 0 ? word : word.substring(0, tagStart)));
        if (tagStart >= 0) {
            stack.m_41751_(TagParser.parseTag(word.substring(tagStart)));
        }
        return stack;
    }

    @Override
    public String usage() {
        return "<item[{snbt}] or empty> x9  (row by row)";
    }
}
