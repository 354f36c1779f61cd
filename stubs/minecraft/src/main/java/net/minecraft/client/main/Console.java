// Stand-in for Minecraft 1.20.1's chat command line, as the host's console: reads one command a line and prints what happens.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.commands.BreakCommand;
import net.minecraft.client.main.commands.CraftCommand;
import net.minecraft.client.main.commands.DatapackCommand;
import net.minecraft.client.main.commands.GiveCommand;
import net.minecraft.client.main.commands.HurtCommand;
import net.minecraft.client.main.commands.KeyCommand;
import net.minecraft.client.main.commands.ModeCommand;
import net.minecraft.client.main.commands.PlayerCommand;
import net.minecraft.client.main.commands.ReloadCommand;
import net.minecraft.client.main.commands.RenderCommand;
import net.minecraft.client.main.commands.RideCommand;
import net.minecraft.client.main.commands.SaveLoadCommand;
import net.minecraft.client.main.commands.ShowCommand;
import net.minecraft.client.main.commands.SpawnCommand;
import net.minecraft.client.main.commands.TabCommand;
import net.minecraft.client.main.commands.TargetCommand;
import net.minecraft.client.main.commands.TickCommand;
import net.minecraft.client.main.commands.TooltipCommand;
import net.minecraft.client.main.commands.UseCommand;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Each line is a command name and its arguments, split at spaces; blank lines and lines starting
 * with {@code #} are skipped. After each command the client is brought up to date. A failing
 * command prints its exception and the console goes on. Commands are small classes under
 * {@code commands/}; {@link #register} adds one.
 */
public final class Console {
    private final Game game;
    private final Map<String, Command> commands = new LinkedHashMap<>();

    public Console(Game game) {
        this.game = game;
        register("tick", new TickCommand());
        register("show", new ShowCommand());
        register("player", new PlayerCommand());
        register("mode", new ModeCommand());
        register("give", new GiveCommand());
        register("spawn", new SpawnCommand());
        register("datapack", new DatapackCommand());
        register("craft", new CraftCommand());
        register("tab", new TabCommand());
        register("tooltip", new TooltipCommand());
        register("use", new UseCommand());
        register("break", new BreakCommand());
        register("ride", new RideCommand());
        register("target", new TargetCommand());
        register("hurt", new HurtCommand());
        register("key", new KeyCommand());
        register("saveload", new SaveLoadCommand());
        register("render", new RenderCommand());
        register("reload", new ReloadCommand());
    }

    /** Adds a command under {@code name}. */
    public void register(String name, Command command) {
        commands.put(name, command);
    }

    public Game game() {
        return game;
    }

    /** Reads commands until the input ends or says {@code quit}. */
    public void run(BufferedReader in) throws IOException {
        print("Ready. Commands: " + String.join(", ", commands.keySet()) + ", help, quit");
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            execute(line);
        }
    }

    /** Runs one command line and prints what happened. */
    public void execute(String line) {
        print("> " + line);
        List<String> words = new ArrayList<>(Arrays.asList(line.strip().split("\\s+")));
        String name = words.remove(0);
        if (name.equals("help")) {
            commands.forEach((key, command) -> print("  " + key + " " + command.usage()));
            return;
        }
        Command command = commands.get(name);
        try {
            if (command == null) {
                throw new IllegalArgumentException("Unknown command " + name + "; try help");
            }
            command.run(this, words);
        } catch (Exception | LinkageError | AssertionError | StackOverflowError failure) {
            printFailure(failure);
            if (command != null) {
                print("usage: " + name + " " + command.usage());
            }
        }
        try {
            // What the command changed reaches the client even when the command failed halfway.
            game.flush();
        } catch (RuntimeException | LinkageError | AssertionError failure) {
            printFailure(failure);
        }
    }

    private void printFailure(Throwable failure) {
        StringWriter trace = new StringWriter();
        failure.printStackTrace(new PrintWriter(trace));
        print("error: " + trace.toString().stripTrailing());
    }

    // ---- output ----

    public void print(String line) {
        game.out().accept(line);
    }

    /** Prints a component's text; translatable text is read from the lang files. */
    public void print(Component component) {
        print(component.getString());
    }

    /** The en_us name behind {@code key}, or null when no lang file has it. */
    public static String translate(String key) {
        return Language.m_128107_().m_6722_(key) ? Language.m_128107_().m_6834_(key) : null;
    }

    /** An item's id with its en_us name, e.g. {@code ixvara:mecha_dragon_skeleton (Mecha Dragon Skeleton)}. */
    public static String describe(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        if (id == null) {
            return String.valueOf(item);
        }
        String name = translate("item." + id.m_135827_() + "." + id.m_135815_());
        if (name == null) {
            name = translate("block." + id.m_135827_() + "." + id.m_135815_());
        }
        return name == null ? id.toString() : id + " (" + name + ")";
    }

    /** A stack as count, item, name and tag. */
    public static String describe(ItemStack stack) {
        if (stack.m_41619_()) {
            return "empty";
        }
        return stack.m_41613_() + " x " + describe(stack.m_41720_()) + (stack.m_41783_() == null ? "" : " " + stack.m_41783_());
    }

    /** An entity type's id with its en_us name. */
    public static String describe(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256939_).m_7981_(type);
        if (id == null) {
            return String.valueOf(type);
        }
        String name = translate("entity." + id.m_135827_() + "." + id.m_135815_());
        return name == null ? id.toString() : id + " (" + name + ")";
    }

    // ---- arguments ----

    /** The argument at {@code index}, or a failure naming what is missing. */
    public static String arg(List<String> args, int index, String what) {
        if (index >= args.size()) {
            throw new IllegalArgumentException("Missing " + what);
        }
        return args.get(index);
    }

    public static int intArg(List<String> args, int index, String what) {
        try {
            return Integer.parseInt(arg(args, index, what));
        } catch (NumberFormatException failure) {
            throw new IllegalArgumentException("Not a whole number for " + what + ": " + args.get(index));
        }
    }

    public static double doubleArg(List<String> args, int index, String what) {
        try {
            return Double.parseDouble(arg(args, index, what));
        } catch (NumberFormatException failure) {
            throw new IllegalArgumentException("Not a number for " + what + ": " + args.get(index));
        }
    }

    /** An id as typed: {@code stone} means {@code minecraft:stone}. */
    public static ResourceLocation id(String text) {
        return new ResourceLocation(text.contains(":") ? text : "minecraft:" + text);
    }

    /** The registered item under that id. */
    public static Item item(String text) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(id(text));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + text);
        }
        return item;
    }

    /** The registered entity type under that id. */
    public static EntityType<?> entityType(String text) {
        EntityType<?> type = BuiltInRegistries.registry(Registries.f_256939_).m_7745_(id(text));
        if (type == null) {
            throw new IllegalArgumentException("Unknown entity type " + text);
        }
        return type;
    }

    /** The server entity with that network id. */
    public Entity entity(String text) {
        Entity entity;
        try {
            entity = game.level().m_6815_(Integer.parseInt(text.startsWith("#") ? text.substring(1) : text));
        } catch (NumberFormatException failure) {
            throw new IllegalArgumentException("Not an entity id: " + text);
        }
        if (entity == null) {
            throw new IllegalArgumentException("No entity with id " + text);
        }
        return entity;
    }
}
