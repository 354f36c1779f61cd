// Stand-in for a mob's target selection, as a console command: sets a mob's attack target.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** {@code target <mob id> <target id>}: the mob's attack target becomes that living entity. */
public final class TargetCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        Entity attacker = console.entity(Console.arg(args, 0, "mob id"));
        Entity target = console.entity(Console.arg(args, 1, "target id"));
        if (!(attacker instanceof Mob mob)) {
            throw new IllegalArgumentException(attacker + " is not a mob");
        }
        if (!(target instanceof LivingEntity living)) {
            throw new IllegalArgumentException(target + " is not a living entity");
        }
        mob.m_6710_(living);
        console.print(String.format("#%d targets #%d", mob.m_19879_(), living.m_19879_()));
    }

    @Override
    public String usage() {
        return "<mob id> <target id>";
    }
}
