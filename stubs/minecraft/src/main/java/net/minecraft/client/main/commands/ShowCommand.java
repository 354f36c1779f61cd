// Stand-in for Minecraft 1.20.1's debug screen, as a console command: prints block entities, entities and the acting player's hand.
package net.minecraft.client.main.commands;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * {@code show}: the server level's blocks that have block entities (with their saved data), its
 * entities (id, type, position, health, a mob's attributes, age, variant, hunger and persistence, tamed,
 * owner, special phase when the entity has one, vehicle)
 * and what the acting player holds.
 */
public final class ShowCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        ServerLevel level = console.game().level();
        console.print("block entities:");
        for (BlockEntity blockEntity : level.blockEntityList()) {
            BlockPos pos = blockEntity.m_58899_();
            ResourceLocation type = BuiltInRegistries.registry(Registries.f_256922_).m_7981_(blockEntity.m_58903_());
            console.print(String.format("  %d %d %d %s: %s %s", pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    blockEntity.m_58900_(), type == null ? blockEntity.m_58903_() : type, blockEntity.m_187480_()));
        }
        console.print("entities:");
        for (Entity entity : level.entityList()) {
            console.print("  " + describe(level, entity));
        }
        ServerPlayer player = console.game().player();
        console.print("hand of " + player.m_6302_() + ": " + Console.describe(player.m_21120_(InteractionHand.MAIN_HAND)));
    }

    private static String describe(ServerLevel level, Entity entity) {
        StringBuilder line = new StringBuilder("#" + entity.m_19879_() + " ");
        if (entity instanceof ServerPlayer player) {
            line.append("player ").append(player.m_6302_()).append(" (").append(player.getGameType().name().toLowerCase()).append(")");
        } else {
            line.append(Console.describe(entity.m_6095_()));
        }
        line.append(String.format(" at %.2f %.2f %.2f", entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        if (entity instanceof LivingEntity living) {
            line.append(String.format(" health %.1f/%.1f", living.m_21223_(), living.m_21233_()));
        }
        if (entity instanceof Mob mob) {
            line.append(String.format(" attack %.2f armor %.2f toughness %.2f knockback_resistance %.2f speed %.3f",
                    mob.m_21133_(Attributes.f_22281_), mob.m_21133_(Attributes.f_22284_), mob.m_21133_(Attributes.f_22285_),
                    mob.m_21133_(Attributes.f_22278_), mob.m_21133_(Attributes.f_22279_)));
            String age = read(entity, "getAgeInDays");
            if (age != null) {
                line.append(" age ").append(age).append(" days");
            }
            String male = read(entity, "isMale");
            if (male != null) {
                line.append(Boolean.parseBoolean(male) ? " male" : " female");
            }
            if (Boolean.parseBoolean(read(entity, "isAgingDisabled"))) {
                line.append(" not aging");
            }
            CompoundTag saved = mob.m_20240_(new CompoundTag());
            if (saved.m_128441_("Variant")) {
                line.append(" variant ").append(saved.m_128425_("Variant", Tag.TAG_STRING) ? saved.m_128461_("Variant") : saved.m_128451_("Variant"));
            }
            if (saved.m_128441_("Hunger")) {
                line.append(" hunger ").append(saved.m_128451_("Hunger"));
            }
            if (saved.m_128471_("PersistenceRequired")) {
                line.append(" persistent");
            }
        }
        if (entity instanceof TamableAnimal tamable && tamable.m_21824_()) {
            line.append(" tamed");
        }
        if (entity instanceof TamableAnimal tamable && tamable.m_21805_() != null) {
            UUID owner = tamable.m_21805_();
            Player online = level.m_46003_(owner);
            line.append(" owner ").append(online != null ? online.m_6302_() : owner.toString());
        }
        String phase = specialPhase(entity);
        if (phase != null) {
            line.append(" phase ").append(phase);
        }
        if (entity.m_20202_() != null) {
            line.append(" riding #").append(entity.m_20202_().m_19879_());
        }
        return line.toString();
    }

    /** What the entity's public no-argument method {@code name} gives, or null when it has none. */
    private static String read(Entity entity, String name) {
        try {
            return String.valueOf(entity.getClass().getMethod(name).invoke(entity));
        } catch (ReflectiveOperationException absent) {
            return null;
        }
    }

    /** The phase of the entity's specials, read as {@code specials().phase()} when it has them. */
    private static String specialPhase(Entity entity) {
        try {
            Method specials = entity.getClass().getMethod("specials");
            Object machine = specials.invoke(entity);
            if (machine == null) {
                return null;
            }
            Method phase = machine.getClass().getMethod("phase");
            phase.setAccessible(true);
            return String.valueOf(phase.invoke(machine));
        } catch (NoSuchMethodException absent) {
            return null;
        } catch (ReflectiveOperationException failure) {
            return "unreadable (" + failure + ")";
        }
    }

    @Override
    public String usage() {
        return "";
    }
}
