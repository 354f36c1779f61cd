package net.ixvara.original.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.ixvara.original.IxvaRa;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Shared source of {@link AlphaMask}s for texture effects.
 *
 * <p>The cache is cleared on every resource reload, and {@link #generation} counts those reloads
 * so consumers can tell when to rebuild what they derived from a mask.
 */
public final class TextureMasks {
    /**
     * Masks are read lazily on first request and kept until the next reload.
     */
    private static final Map<ResourceLocation, AlphaMask> MASKS = new HashMap<>();
    private static int generation;

    private TextureMasks() {
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Drop the cached masks so they are read again from the reloaded resources.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            MASKS.clear();
            generation++;
        });
    }

    public static int generation() {
        return generation;
    }

    public static AlphaMask get(ResourceLocation texture) {
        return MASKS.computeIfAbsent(texture, TextureMasks::read);
    }

    /**
     * A missing or corrupt texture suppresses only its effect: a fully transparent mask is
     * returned instead of drawing the effect unmasked. The failure stays cached for this texture
     * until the next resource reload.
     */
    private static AlphaMask read(ResourceLocation texture) {
        try (InputStream stream = Minecraft.m_91087_().m_91098_().m_215595_(texture);
             NativeImage image = NativeImage.m_85058_(stream)) {
            // Pixels are stored row by row, index y times width plus x.
            int[] rgba = new int[image.m_84982_() * image.m_85084_()];
            for (int y = 0; y < image.m_85084_(); y++) {
                for (int x = 0; x < image.m_84982_(); x++) {
                    rgba[y * image.m_84982_() + x] = image.m_84985_(x, y);
                }
            }
            // The single-frame array wraps the pixels as the one frame of the mask.
            return AlphaMask.fromArgb(image.m_84982_(), image.m_85084_(), new int[][]{rgba});
        } catch (IOException | RuntimeException ex) {
            IxvaRa.LOGGER.error("Cannot read effect mask {}; suppressing the effect instead of drawing unmasked",
                    texture, ex);
            // A 1 by 1 mask with its only pixel off hides the whole effect.
            return new AlphaMask(1, 1, new boolean[]{false});
        }
    }
}
