// Stand-in for one frame of Minecraft 1.20.1's renderer, as a console command: draws an entity or block entity and prints what was drawn.
package net.minecraft.client.main.commands;

import java.util.List;

import net.minecraft.client.main.Command;
import net.minecraft.client.main.Console;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.CountingBufferSource;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * {@code render <id>} or {@code render <x> <y> <z>}: asks the renderer registered for its type
 * whether the client's copy of that entity, or the block entity at that block, is in view of the
 * acting player's eyes and look; if so, draws one frame of it and prints the vertices, bounds (world
 * coordinates), colour and alpha each render type received, else prints that it was culled. The
 * renderers are built on first use and kept, as the game keeps them.
 */
public final class RenderCommand implements Command {
    /** The frame is drawn at the end of the last tick. */
    private static final float PARTIAL_TICK = 1.0F;

    private LevelRenderer renderer;

    @Override
    public void run(Console console, List<String> args) {
        if (renderer == null) {
            var loader = console.game().loader();
            renderer = new LevelRenderer(loader.getEntityRenderers(), loader.getBlockEntityRenderers(),
                    loader.getLayerDefinitions());
        }
        LocalPlayer camera = console.game().minecraft().f_91074_;
        renderer.prepareCullFrustum(camera.m_146892_(), camera.m_146908_(), camera.m_146909_());
        CountingBufferSource drawn = null;
        String what;
        if (args.size() >= 3) {
            BlockPos pos = new BlockPos(Console.intArg(args, 0, "x"), Console.intArg(args, 1, "y"),
                    Console.intArg(args, 2, "z"));
            BlockEntity blockEntity = console.game().clientLevel().m_7702_(pos);
            if (blockEntity == null) {
                throw new IllegalArgumentException("No block entity on the client at " + pos);
            }
            ResourceLocation type = BuiltInRegistries.registry(Registries.f_256922_).m_7981_(blockEntity.m_58903_());
            what = "block entity " + (type == null ? blockEntity.m_58903_() : type) + " at " + pos;
            if (renderer.shouldRender(blockEntity)) {
                drawn = renderer.renderBlockEntity(blockEntity, PARTIAL_TICK);
            }
        } else {
            int id = console.entity(Console.arg(args, 0, "entity id")).m_19879_();
            Entity entity = console.game().clientLevel().m_6815_(id);
            if (entity == null) {
                throw new IllegalArgumentException("The client has no copy of entity " + id);
            }
            what = Console.describe(entity.m_6095_()) + " #" + id;
            if (renderer.shouldRender(entity)) {
                drawn = renderer.renderEntity(entity, PARTIAL_TICK);
            }
        }
        if (drawn == null) {
            console.print("render " + what + ": culled, out of view");
            return;
        }
        List<String> lines = drawn.report();
        int total = drawn.counters().values().stream().mapToInt(CountingBufferSource.Counter::vertices).sum();
        console.print("render " + what + ": " + total + " vertices in " + lines.size() + " render types");
        for (String line : lines) {
            console.print("  " + line);
        }
    }

    @Override
    public String usage() {
        return "<id> | <x> <y> <z>";
    }
}
