/*
 * Loads Citadel Tabula models from zipped resource files, and renders whole models or single boxes
 * with one packed ARGB colour. load finds the .tbl archive, scans it for its model.json entry and
 * passes that entry's data to Citadel. The render overloads and the four channel helpers turn the
 * int colour into the four 0..1 floats the render calls take.
 */
package net.ixvara.original.compat.citadel;

import com.github.alexthe666.citadel.client.model.AdvancedModelBox;
import com.github.alexthe666.citadel.client.model.ITabulaModelAnimator;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.citadel.client.model.TabulaModelHandler;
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

/** Adapter around the Citadel Tabula model and model box rendering.
 * The integer colour parameters are ARGB vertex colours. */
public final class CitadelModels {
	private CitadelModels() {
	}

	/**
	 * Copies the model's parts into a new list, casting each one, so a part of any other type
	 * throws ClassCastException.
	 */
	public static List<AdvancedModelBox> roots(TabulaModel model) {
		List<AdvancedModelBox> roots = new ArrayList<>();
		model.parts().forEach(part -> roots.add((AdvancedModelBox) part));
		return roots;
	}

	public static TabulaModel load(ResourceLocation modelId) {
		return load(modelId, null);
	}

	public static TabulaModel load(ResourceLocation modelId, ITabulaModelAnimator<?> animator) {
		ResourceLocation file = new ResourceLocation(modelId.m_135827_(), "models/tabula/" + modelId.m_135815_() + ".tbl");
		// After getNextEntry the stream is positioned at that entry's data, so loadTabulaModel
		// reads only model.json. The model is built before try-with-resources closes the archive.
		try (ZipInputStream zip = new ZipInputStream(Minecraft.m_91087_().m_91098_().m_215595_(file))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.getName().equals("model.json")) {
					return new TabulaModel(TabulaModelHandler.INSTANCE.loadTabulaModel(zip), animator);
				}
			}
			throw new IOException("No model.json entry");
		} catch (IOException | RuntimeException failure) {
			throw new IllegalStateException("Cannot load mechanical dragon Tabula resource " + file, failure);
		}
	}

	public static void render(Model model, PoseStack poses, VertexConsumer sink, int light, int overlay, int color) {
		model.m_7695_(poses, sink, light, overlay, red(color), green(color), blue(color), alpha(color));
	}

	public static void render(AdvancedModelBox box, PoseStack poses, VertexConsumer sink, int light, int overlay, int color) {
		box.render(poses, sink, light, overlay, red(color), green(color), blue(color), alpha(color));
	}

	/**
	 * Each channel is its 0..255 value divided by 255, so 255 gives 1.0 and 128 gives about 0.502.
	 */
	public static float red(int color) {
		return FastColor.ARGB32.m_13665_(color) / 255.0F;
	}

	public static float green(int color) {
		return FastColor.ARGB32.m_13667_(color) / 255.0F;
	}

	public static float blue(int color) {
		return FastColor.ARGB32.m_13669_(color) / 255.0F;
	}

	public static float alpha(int color) {
		return FastColor.ARGB32.m_13655_(color) / 255.0F;
	}
}
