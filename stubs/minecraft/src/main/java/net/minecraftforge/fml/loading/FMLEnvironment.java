// Stand-in for Forge 1.20.1 net.minecraftforge.fml.loading.FMLEnvironment: facts about the running game.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The kind of game running; the console runs a client. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
