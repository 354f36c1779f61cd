package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.AdvancedModelBox;
import com.github.alexthe666.citadel.client.model.TabulaModel;

import java.util.Arrays;
import java.util.Map;

/**
 * Reads and writes the pose state of a {@link TabulaModel}: for every {@link AdvancedModelBox},
 * its three rotation angles and three rotation points.
 */
public final class ModelPose {
    /** Three rotation angles and three rotation points per box. */
    private static final int STRIDE = 6;

    private ModelPose() {
    }

    /**
     * Reads the pose of every cube, in ascending name order so the layout is deterministic.
     */
    public static float[] capture(TabulaModel model) {
        // A null or cubeless model gives an empty array, which apply ignores.
        if (model == null) {
            return new float[0];
        }
        Map<String, AdvancedModelBox> cubes = model.getCubes();
        if (cubes == null || cubes.isEmpty()) {
            return new float[0];
        }
        // Map order is not relied on; sorting by name gives capture and apply the same layout.
        String[] names = cubes.keySet().toArray(String[]::new);
        Arrays.sort(names);

        float[] data = new float[names.length * STRIDE];
        for (int i = 0; i < names.length; i++) {
            AdvancedModelBox box = cubes.get(names[i]);
            // Cube i occupies entries i*6 to i*6+5: angles X, Y, Z, then points X, Y, Z.
            int offset = i * STRIDE;
            data[offset] = box.rotateAngleX;
            data[offset + 1] = box.rotateAngleY;
            data[offset + 2] = box.rotateAngleZ;
            data[offset + 3] = box.rotationPointX;
            data[offset + 4] = box.rotationPointY;
            data[offset + 5] = box.rotationPointZ;
        }
        return data;
    }

    /** Writes a pose back, in the same name order as {@link #capture}. */
    public static void apply(TabulaModel model, float[] data) {
        // Arrays shorter than one cube's stride are ignored whole.
        if (model == null || data == null || data.length < STRIDE) {
            return;
        }
        Map<String, AdvancedModelBox> cubes = model.getCubes();
        if (cubes == null || cubes.isEmpty()) {
            return;
        }
        String[] names = cubes.keySet().toArray(String[]::new);
        Arrays.sort(names);

        // A capture of fewer cubes than the live model applies to the leading ones only.
        int count = Math.min(names.length, data.length / STRIDE);
        for (int i = 0; i < count; i++) {
            AdvancedModelBox box = cubes.get(names[i]);
            int offset = i * STRIDE;
            box.rotateAngleX = data[offset];
            box.rotateAngleY = data[offset + 1];
            box.rotateAngleZ = data[offset + 2];
            box.rotationPointX = data[offset + 3];
            box.rotationPointY = data[offset + 4];
            box.rotationPointZ = data[offset + 5];
        }
    }
}
