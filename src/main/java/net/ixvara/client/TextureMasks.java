/*
 * Caches alpha masks for effect textures, keyed by texture location, and throws the cache away
 * whenever client resources reload. get reads a texture the first time it is asked for, copying
 * its pixels row by row into one array for AlphaMask.fromArgb. A texture that fails to open or
 * decode becomes a one-pixel mask with its single value false. The reload listener clears the map
 * and bumps a counter, so other caches built from these masks can compare the counter to tell that
 * they are out of date.
 */
package net.ixvara.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.ixvara.IxvaRa;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/**
 * Reload-scoped cache of effect-mask alpha channels.
 *
 * <p>A mask that cannot be read resolves to full transparency, so its effect
 * is suppressed rather than drawn unmasked. {@link #generation} lets dependent
 * caches rebuild after resources change.
 */
@EventBusSubscriber(modid = "ixvara", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TextureMasks {
    private static final Map<ResourceLocation, AlphaMask> MASKS = new HashMap<>();
    /**
     * Only increases, by one per resource reload; it is never reset.
     */
    private static int generation;

    private TextureMasks() {
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) resourceManager -> {
            // Clearing before the bump means a caller who sees the new generation will rebuild
            // masks from the reloaded resources.
            MASKS.clear();
            generation++;
        });
    }

    public static int generation() {
        return generation;
    }

    /** Never null: unreadable means "draw nothing", not "draw everything". */
    public static AlphaMask get(ResourceLocation texture) {
        // The fallback mask is stored like any other, so a broken texture is read and logged once
        // per reload, not once per call.
        return MASKS.computeIfAbsent(texture, TextureMasks::read);
    }

    private static AlphaMask read(ResourceLocation texture) {
        // Try-with-resources closes both the image and the stream, including when decoding throws.
        try (InputStream stream = Minecraft.getInstance().getResourceManager().open(texture);
             NativeImage image = NativeImage.read(stream)) {
            // Pixels go row-major at y * width + x; for example, a 16 by 16 image fills 256
            // entries, and pixel (3, 2) lands at index 35.
            int[] rgba = new int[image.getWidth() * image.getHeight()];
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    rgba[y * image.getWidth() + x] = image.getPixelRGBA(x, y);
            return AlphaMask.fromArgb(image.getWidth(), image.getHeight(), new int[][]{rgba});
        } catch (IOException | RuntimeException e) {
            IxvaRa.LOGGER.error("Cannot read effect mask {}; suppressing the effect instead of drawing unmasked", texture, e);
            return new AlphaMask(1, 1, new boolean[]{false});
        }
    }
}
