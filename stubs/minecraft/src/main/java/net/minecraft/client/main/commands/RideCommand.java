// Stand-in for Minecraft 1.20.1's /ride, as a console command: the acting player mounts an entity.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * {@code ride <id>}: the acting player right-clicks that entity on the server; unless the mob takes
 * the click for something else, the player starts riding it.
 */
public final class RideCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        Entity vehicle = console.entity(Console.arg(args, 0, "entity id"));
        ServerPlayer player = console.game().player();
        // As a right-click on the entity: what the mob does with it (a dragon corpse is harvested) comes first.
        if (vehicle instanceof Mob mob) {
            InteractionResult result = mob.m_6096_(player, InteractionHand.MAIN_HAND);
            if (result.m_19077_()) {
                console.print(String.format("%s right-clicks #%d: %s", player.m_6302_(), vehicle.m_19879_(), result));
                return;
            }
        }
        // This mounts whenever the click was not consumed. In the game, a right-click mounts only
        // through the mob's own handling.
        if (!player.m_20329_(vehicle)) {
            throw new IllegalStateException(player.m_6302_() + " cannot ride " + vehicle);
        }
        Entity controller = vehicle.m_6688_();
        console.print(String.format("%s rides #%d; controlled by %s", player.m_6302_(), vehicle.m_19879_(),
                controller == null ? "nobody" : controller instanceof ServerPlayer rider ? rider.m_6302_() : controller));
    }

    @Override
    public String usage() {
        return "<id>";
    }
}
