// Stand-in for a Minecraft 1.20.1 spawn egg's use, as a console command: spawns an entity at a position.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

/**
 * {@code spawn <entity> <x> <y> <z>}: as a spawn egg does, the entity is made by its type, placed
 * facing a random way, set up by finalizeSpawn with the reason SPAWN_EGG when it is a mob, and
 * added to the level.
 */
public final class SpawnCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        EntityType<?> type = Console.entityType(Console.arg(args, 0, "entity type"));
        double x = Console.doubleArg(args, 1, "x");
        double y = Console.doubleArg(args, 2, "y");
        double z = Console.doubleArg(args, 3, "z");
        ServerLevel level = console.game().level();
        Entity entity = type.m_20615_(level);
        if (entity == null) {
            throw new IllegalArgumentException("Entities of type " + Console.describe(type) + " cannot be spawned");
        }
        float yaw = level.f_46441_.m_188501_() * 360.0F - 180.0F;
        entity.m_7678_(x, y, z, yaw, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
            mob.m_6518_(level, new DifficultyInstance(Difficulty.NORMAL), MobSpawnType.SPAWN_EGG, null, null);
        }
        if (!level.m_7967_(entity)) {
            throw new IllegalStateException("The level refused " + entity);
        }
        console.print(String.format("spawned #%d %s at %.2f %.2f %.2f", entity.m_19879_(), Console.describe(type),
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
    }

    @Override
    public String usage() {
        return "<entity> <x> <y> <z>";
    }
}
