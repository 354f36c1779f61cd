// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.ResourceManager: opens resources by id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {

    /** open: the resource's bytes; fails when it does not exist. */
    InputStream m_215595_(ResourceLocation location) throws IOException;
}
