// Stand-in for a key press on Minecraft 1.20.1's client, as a console command: presses a mod's key mapping.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;

/**
 * {@code key <name>}: presses the registered key mapping whose name ends in {@code .<name>} (e.g.
 * {@code special} for {@code key.ixvara.special}); the client reads the press in the game tick
 * that follows, which this runs.
 */
public final class KeyCommand implements Command {
    @Override
    public void run(Console console, List<String> args) {
        String name = Console.arg(args, 0, "key name");
        KeyMapping key = console.game().loader().getKeyMappings().stream()
                .filter(mapping -> mapping.m_90860_().endsWith("." + name))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No key mapping named *." + name));
        key.click();
        console.print("pressed " + key.m_90860_());
        console.game().tick();
    }

    @Override
    public String usage() {
        return "special | breath";
    }
}
