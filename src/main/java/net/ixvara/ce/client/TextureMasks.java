/*
 * Caches one AlphaMask per texture. get reads the texture through read on the first request and
 * reuses it afterwards. The registered reload listener clears the cache and increments generation,
 * so the next get rereads from the reloaded resources.
 */
package net.ixvara.ce.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.ixvara.ce.IxvaRa;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Memoized {@link AlphaMask} accessors — one read per texture, cleared on every resource reload.
 */
public final class TextureMasks {
    private static final Map<ResourceLocation, AlphaMask> MASKS = new HashMap<>();
    private static int generation;

    private TextureMasks() {
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            MASKS.clear();
            generation++;
        });
    }

    /**
     * Bumped on every resource reload, so callers can tell when cached masks were dropped.
     */
    public static int generation() {
        return generation;
    }

    public static AlphaMask get(ResourceLocation texture) {
        return MASKS.computeIfAbsent(texture, TextureMasks::read);
    }

    private static AlphaMask read(ResourceLocation texture) {
        // Copies pixels row by row into a flat array indexed y * width + x and hands it to
        // AlphaMask.fromArgb as a single frame.
        try (InputStream stream = Minecraft.m_91087_().m_91098_().m_215595_(texture); NativeImage image = NativeImage.m_85058_(stream)) {
            int[] rgba = new int[image.m_84982_() * image.m_85084_()];
            for (int y = 0; y < image.m_85084_(); y++)
                for (int x = 0; x < image.m_84982_(); x++) rgba[y * image.m_84982_() + x] = image.m_84985_(x, y);
            return AlphaMask.fromArgb(image.m_84982_(), image.m_85084_(), new int[][]{rgba});
        } catch (IOException | RuntimeException exception) {
            IxvaRa.LOGGER.error("Cannot read effect mask {}; suppressing the effect instead of drawing unmasked", texture, exception);
            return new AlphaMask(1, 1, new boolean[] {false});
        }
    }
}
