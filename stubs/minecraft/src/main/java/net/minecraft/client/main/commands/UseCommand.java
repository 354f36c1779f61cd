// Stand-in for Minecraft 1.20.1's right click on a block, as a console command: the acting player uses the held stack on it.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@code use <x> <y> <z> [sneak]}: the player turns to face the block and clicks the middle of its
 * top face with the main hand, then the off hand, sneaking when asked; the server's game mode runs
 * the use.
 */
public final class UseCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        BlockPos pos = new BlockPos(Console.intArg(args, 0, "x"), Console.intArg(args, 1, "y"), Console.intArg(args, 2, "z"));
        boolean sneak = args.size() > 3 && args.get(3).equals("sneak");
        ServerPlayer player = console.game().player();
        double dx = pos.m_123341_() + 0.5D - player.m_20185_();
        double dz = pos.m_123343_() + 0.5D - player.m_20189_();
        if (dx * dx + dz * dz > 1.0E-4D) {
            player.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D));
        }
        Vec3 top = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D);
        player.m_20260_(sneak);
        InteractionResult result = InteractionResult.PASS;
        try {
            // As a right click does, the off hand gets its turn when the main hand's use passes.
            for (InteractionHand hand : InteractionHand.values()) {
                result = player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21120_(hand), hand,
                        new BlockHitResult(top, Direction.UP, pos, false));
                if (result != InteractionResult.PASS) break;
            }
        } finally {
            player.m_20260_(false);
        }
        console.print("use " + pos + (sneak ? " sneaking" : "") + ": " + result + ", facing "
                + Direction.m_122364_(player.m_146908_()).name().toLowerCase() + ", hand "
                + Console.describe(player.m_21120_(InteractionHand.MAIN_HAND)));
    }

    @Override
    public String usage() {
        return "<x> <y> <z> [sneak]";
    }
}
