// Stand-in for Minecraft 1.20.1 net.minecraft.client.main.Main: starts the game as a singleplayer client, driven by the console.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Starts the game on this class path (exactly one Ice and Fire edition's stand-in on it) and
 * reads console commands from standard input. The log goes to standard output with the rest,
 * so a run reads in order. A failed start prints its exception and exits with status 1.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // Set before the first logger is made; -D on the command line wins.
        System.setProperty("org.slf4j.simpleLogger.logFile", System.getProperty("org.slf4j.simpleLogger.logFile", "System.out"));
        System.setProperty("org.slf4j.simpleLogger.showThreadName", System.getProperty("org.slf4j.simpleLogger.showThreadName", "false"));
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Game game;
        try {
            game = Game.start(out::println);
        } catch (RuntimeException | LinkageError failure) {
            out.println("The game could not start:");
            failure.printStackTrace(out);
            System.exit(1);
            return;
        }
        new Console(game).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
