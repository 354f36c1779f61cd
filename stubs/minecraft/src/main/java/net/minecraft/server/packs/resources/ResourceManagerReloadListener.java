// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.ResourceManagerReloadListener: a reload listener run in one step.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {

    /** onResourceManagerReload. */
    void m_6213_(ResourceManager manager);

    @Override
    default void reload(ResourceManager manager) {
        // Called directly, not on Minecraft's game executor.
        m_6213_(manager);
    }
}
