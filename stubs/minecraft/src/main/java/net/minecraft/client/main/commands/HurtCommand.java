// Stand-in for Minecraft 1.20.1's /damage, as a console command: damages an entity through its hurt.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * {@code hurt <id> <amount> [damage type] [by <id>]}: the entity takes the damage by its own hurt
 * (so Forge's hurt and damage events run), from a source of that type (default
 * {@code minecraft:generic}) caused by the given entity.
 */
public final class HurtCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        Entity entity = console.entity(Console.arg(args, 0, "entity id"));
        float amount = (float) Console.doubleArg(args, 1, "amount");
        String type = "generic";
        Entity attacker = null;
        int next = 2;
        if (next < args.size() && !args.get(next).equals("by")) {
            type = args.get(next++);
        }
        if (next < args.size()) {
            if (!args.get(next).equals("by")) {
                throw new IllegalArgumentException("Expected 'by <id>' but got " + args.get(next));
            }
            attacker = console.entity(Console.arg(args, next + 1, "attacker id"));
        }
        DamageSource source = console.game().level().m_269111_()
                .source(ResourceKey.m_135785_(Registries.f_268580_, Console.id(type)), attacker, attacker);
        float before = entity instanceof LivingEntity living ? living.m_21223_() : Float.NaN;
        // A refused hit is only printed, whereas /damage fails with an error.
        boolean hurt = entity.m_6469_(source, amount);
        String health = entity instanceof LivingEntity living
                ? String.format("; health %.2f -> %.2f", before, living.m_21223_()) : "";
        console.print(String.format("hurt #%d by %.2f %s%s: %s%s", entity.m_19879_(), amount, source.m_19385_(),
                attacker == null ? "" : " from #" + attacker.m_19879_(), hurt ? "taken" : "refused", health));
    }

    @Override
    public String usage() {
        return "<id> <amount> [damage type] [by <id>]";
    }
}
