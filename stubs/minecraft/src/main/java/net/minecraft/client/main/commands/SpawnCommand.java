// Stand-in for a Minecraft 1.20.1 spawn egg's use, as a console command: spawns an entity at a position.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;

/** {@code spawn <entity> <x> <y> <z>}: spawns the entity there as a spawn egg does ({@link EntityType#spawn}). */
public final class SpawnCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        EntityType<?> type = Console.entityType(Console.arg(args, 0, "entity type"));
        double x = Console.doubleArg(args, 1, "x");
        double y = Console.doubleArg(args, 2, "y");
        double z = Console.doubleArg(args, 3, "z");
        Entity entity = type.spawn(console.game().level(), x, y, z, MobSpawnType.SPAWN_EGG);
        if (entity == null) {
            throw new IllegalArgumentException("Entities of type " + Console.describe(type) + " cannot be spawned here");
        }
        console.print(String.format("spawned #%d %s at %.2f %.2f %.2f", entity.m_19879_(), Console.describe(type),
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
    }

    @Override
    public String usage() {
        return "<entity> <x> <y> <z>";
    }
}
