// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.TabulaModelHandler: reads the model.json of a Tabula file.
package com.github.alexthe666.citadel.client.model;

import com.github.alexthe666.citadel.client.model.container.TabulaCubeContainer;
import com.github.alexthe666.citadel.client.model.container.TabulaModelContainer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TabulaModelHandler {
    public static final TabulaModelHandler INSTANCE = new TabulaModelHandler();

    private TabulaModelHandler() {
    }

    /**
     * Parses Tabula JSON from the stream, which is left open (it is usually a zip entry). Missing
     * numbers take their neutral value: no offset, no rotation, scale 1, a 64x32 texture.
     */
    public TabulaModelContainer loadTabulaModel(InputStream in) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        List<TabulaCubeContainer> cubes = new ArrayList<>();
        readCubes(json, cubes);
        readGroups(json, cubes);
        return new TabulaModelContainer(
                json.has("modelName") ? json.get("modelName").getAsString() : "",
                json.has("textureWidth") ? json.get("textureWidth").getAsInt() : 64,
                json.has("textureHeight") ? json.get("textureHeight").getAsInt() : 32,
                List.copyOf(cubes));
    }

    private static void readGroups(JsonObject owner, List<TabulaCubeContainer> into) {
        if (!owner.has("cubeGroups")) {
            return;
        }
        for (JsonElement group : owner.getAsJsonArray("cubeGroups")) {
            readCubes(group.getAsJsonObject(), into);
            readGroups(group.getAsJsonObject(), into);
        }
    }

    private static void readCubes(JsonObject owner, List<TabulaCubeContainer> into) {
        if (!owner.has("cubes")) {
            return;
        }
        for (JsonElement cube : owner.getAsJsonArray("cubes")) {
            into.add(readCube(cube.getAsJsonObject()));
        }
    }

    private static TabulaCubeContainer readCube(JsonObject cube) {
        List<TabulaCubeContainer> children = new ArrayList<>();
        if (cube.has("children")) {
            for (JsonElement child : cube.getAsJsonArray("children")) {
                children.add(readCube(child.getAsJsonObject()));
            }
        }
        double[] dimensions = doubles(cube, "dimensions", 0.0);
        double[] textureOffset = doubles(cube, "txOffset", 0.0);
        return new TabulaCubeContainer(
                cube.get("name").getAsString(),
                new int[]{(int) dimensions[0], (int) dimensions[1], (int) dimensions[2]},
                doubles(cube, "position", 0.0),
                doubles(cube, "offset", 0.0),
                doubles(cube, "rotation", 0.0),
                doubles(cube, "scale", 1.0),
                new int[]{(int) textureOffset[0], (int) textureOffset[1]},
                cube.has("txMirror") && cube.get("txMirror").getAsBoolean(),
                cube.has("mcScale") ? cube.get("mcScale").getAsDouble() : 0.0,
                cube.has("hidden") && cube.get("hidden").getAsBoolean(),
                List.copyOf(children));
    }

    /** Reads a numeric array, padded with {@code fallback} to three entries. */
    private static double[] doubles(JsonObject owner, String key, double fallback) {
        double[] values = {fallback, fallback, fallback};
        if (owner.has(key)) {
            JsonArray array = owner.getAsJsonArray(key);
            for (int i = 0; i < Math.min(3, array.size()); i++) {
                values[i] = array.get(i).getAsDouble();
            }
        }
        return values;
    }
}
