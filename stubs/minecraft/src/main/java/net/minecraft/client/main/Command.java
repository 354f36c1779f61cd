// Stand-in for Minecraft 1.20.1's chat commands, as the console runs them: one command of the console.
package net.minecraft.client.main;

import java.util.List;

/** A console command; {@link Console#register} names it. */
public interface Command {
    /** Runs the command with the words after its name; a failure is printed by the console. */
    void run(Console console, List<String> args) throws Exception;

    /** The arguments it takes, e.g. {@code <item> [count] [snbt]}. */
    String usage();
}
