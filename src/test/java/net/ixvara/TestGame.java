package net.ixvara;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Console;
import net.minecraft.client.main.Game;

/**
 * Starts the game the way the console does, once per test JVM (surefire forks a JVM per test
 * class, because the start fills static registries), and keeps everything it printed or logged.
 */
public final class TestGame {
    /**
     * Both record and Tee write here; every access holds the TestGame.class lock.
     */
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static Game game;
    private static Console console;

    private TestGame() {
    }

    /** The started game; the first call runs the start. */
    public static synchronized Game game() {
        if (game == null) {
            // The start runs inside capture, so whatever it logs is kept. The console needs the
            // started game.
            game = capture(() -> Game.start(TestGame::record));
            console = new Console(game);
        }
        return game;
    }

    /** Runs one console command and returns what it printed and logged. */
    public static synchronized String run(String command) {
        game();
        // The size before the command marks where its own output begins.
        int from = OUTPUT.size();
        capture(() -> {
            console.execute(command);
            return null;
        });
        return OUTPUT.toString(StandardCharsets.UTF_8).substring(from);
    }

    /** Everything printed and logged so far, the start included. */
    public static synchronized String output() {
        game();
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /** Runs {@code action} with the log (slf4j-simple writes to System.err) copied into the output. */
    public static synchronized <T> T capture(java.util.function.Supplier<T> action) {
        PrintStream err = System.err;
        // The PrintStream encodes as UTF-8, the same charset the output is decoded with.
        System.setErr(new PrintStream(new Tee(err), true, StandardCharsets.UTF_8));
        try {
            return action.get();
        } finally {
            // Restoring in finally keeps a throwing action from leaving System.err teed for the
            // rest of the JVM.
            System.setErr(err);
        }
    }

    /**
     * Each line goes to stdout and into the kept output, newline included.
     */
    private static synchronized void record(String line) {
        System.out.println(line);
        OUTPUT.writeBytes((line + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static final class Tee extends OutputStream {
        private final OutputStream original;

        Tee(OutputStream original) {
            this.original = original;
        }

        @Override
        public void write(byte[] bytes, int offset, int length) {
            // This is the same monitor the static synchronized methods use, so a log write from
            // another thread never lands in the middle of a read of OUTPUT.
            synchronized (TestGame.class) {
                OUTPUT.write(bytes, offset, length);
            }
            try {
                original.write(bytes, offset, length);
            } catch (java.io.IOException ignored) {
                // the console copy is best effort
            }
        }

        @Override
        public void write(int b) {
            synchronized (TestGame.class) {
                OUTPUT.write(b);
            }
            try {
                original.write(b);
            } catch (java.io.IOException ignored) {
                // the console copy is best effort
            }
        }
    }
}
