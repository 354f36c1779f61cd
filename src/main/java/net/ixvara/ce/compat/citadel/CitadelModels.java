/*
 * Loads Tabula models from zipped .tbl resources into Citadel TabulaModel objects, and draws whole
 * models or single boxes with a packed ARGB color split into four 0..1 floats. load finds the
 * model.json entry inside the archive and hands the stream, positioned at that entry, to
 * TabulaModelHandler. The two render overloads differ only in whether a Model or one
 * AdvancedModelBox receives the floats.
 */
package net.ixvara.ce.compat.citadel;

import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.ITabulaModelAnimator;
import com.iafenvoy.uranus.client.model.TabulaModel;
import com.iafenvoy.uranus.client.model.TabulaModelHandler;
import com.iafenvoy.uranus.util.function.MemorizeSupplier;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

/**
 * Client-side helpers for loading and rendering Citadel Tabula models.
 */
public final class CitadelModels {
    private CitadelModels() {}

    /**
     * Copies the model's top-level parts into a new list; the cast throws ClassCastException if a
     * part is not an AdvancedModelBox.
     */
    public static List<AdvancedModelBox> roots(TabulaModel model) {
        List<AdvancedModelBox> roots = new ArrayList<>();
        model.parts().forEach(part -> roots.add((AdvancedModelBox) part));
        return roots;
    }

    public static TabulaModel load(ResourceLocation modelId) {
        // Loads with no animator, so the supplier handed to TabulaModel yields null.
        return load(modelId, null);
    }

    public static TabulaModel load(ResourceLocation modelId, ITabulaModelAnimator<?> animator) {
        // Builds the archive id from modelId's two components, placing the second under
        // models/tabula/ with a .tbl suffix.
        var file = new ResourceLocation(modelId.m_135827_(), "models/tabula/" + modelId.m_135815_() + ".tbl");
        try (var zip = new ZipInputStream(Minecraft.m_91087_().m_91098_().m_215595_(file))) {
            ZipEntry entry;
            // Scans entries in order and returns at the first one named model.json, so the stream
            // passed on is positioned at that entry's data; other entries are skipped.
            while ((entry = zip.getNextEntry()) != null)
                if (entry.getName().equals("model.json"))
                    return new TabulaModel(TabulaModelHandler.INSTANCE.loadTabulaModel(zip), new MemorizeSupplier(() -> animator));
            throw new IOException("No model.json entry");
        } catch (IOException | RuntimeException failure) {
            throw new IllegalStateException("Cannot load mechanical dragon Tabula resource " + file, failure);
        }
    }

    public static void render(Model model, PoseStack poses, VertexConsumer sink,
                              int light, int overlay, int color) {
        model.m_7695_(poses, sink, light, overlay, red(color), green(color),
                blue(color), alpha(color));
    }

    public static void render(AdvancedModelBox box, PoseStack poses, VertexConsumer sink,
                              int light, int overlay, int color) {
        box.render(poses, sink, light, overlay, red(color), green(color),
                blue(color), alpha(color));
    }

    /**
     * Converts an 8-bit ARGB channel to 0..1, e.g. 0xFF8000FF gives red about 0.5, green 0, blue 1.0.
     */
    public static float red(int color) {
        return FastColor.ARGB32.m_13665_(color) / 255F;
    }

    public static float green(int color) {
        return FastColor.ARGB32.m_13667_(color) / 255F;
    }

    public static float blue(int color) {
        return FastColor.ARGB32.m_13669_(color) / 255F;
    }

    public static float alpha(int color) {
        return FastColor.ARGB32.m_13655_(color) / 255F;
    }
}
