// Stand-in for Minecraft 1.20.1's chunk unload and reload of an entity, as a console command: saves an entity to NBT and loads it into a new one.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * {@code saveload <id>}: the entity is saved to NBT and unloaded, then a new entity of its type
 * is made, loads that NBT (keeping the UUID, under a new network id) and is added to the level.
 */
public final class SaveLoadCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        Entity entity = console.entity(Console.arg(args, 0, "entity id"));
        ServerLevel level = console.game().level();
        CompoundTag tag = entity.m_20240_(new CompoundTag());
        console.print("saved #" + entity.m_19879_() + ": " + tag);
        entity.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        Entity loaded = entity.m_6095_().m_20615_(level);
        if (loaded == null) {
            throw new IllegalStateException("Entities of type " + Console.describe(entity.m_6095_()) + " cannot be made");
        }
        loaded.m_20258_(tag);
        if (!level.m_7967_(loaded)) {
            throw new IllegalStateException("The level refused " + loaded);
        }
        console.print("loaded as #" + loaded.m_19879_());
    }

    @Override
    public String usage() {
        return "<id>";
    }
}
