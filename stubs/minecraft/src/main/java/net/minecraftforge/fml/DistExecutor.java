// Stand-in for Forge 1.20.1 net.minecraftforge.fml.DistExecutor: runs code only on one kind of game.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {
    }

    /**
     * Runs the supplied task only when the game is {@code dist}; the outer supplier keeps the
     * task's classes unloaded otherwise.
     */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) {
            toRun.get().run();
        }
    }
}
