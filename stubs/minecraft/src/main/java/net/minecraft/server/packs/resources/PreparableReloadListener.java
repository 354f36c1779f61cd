// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.PreparableReloadListener: something reloaded with the resources.
package net.minecraft.server.packs.resources;

/**
 * Synchronous here; Minecraft's reload returns a CompletableFuture.
 */
public interface PreparableReloadListener {

    /** Runs the reload against the freshly loaded resources. */
    void reload(ResourceManager manager);
}
