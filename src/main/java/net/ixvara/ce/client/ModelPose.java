package net.ixvara.ce.client;

import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;

import java.util.Arrays;
import java.util.Map;

/**
 * Captures a Tabula model's cube pose into a flat array and re-applies it later.
 */
public final class ModelPose {
    /**
     * Layout of each cube's entry in the flat array.
     */
    private static final int STRIDE = 6; // rotation x/y/z, rotation point x/y/z

    private ModelPose() {
    }

    /**
     * Snapshots every cube's part values, ordered by cube name for a stable layout.
     */
    public static float[] capture(TabulaModel model) {
        if (model == null) return new float[0];
        Map<String, AdvancedModelBox> cubes = model.getCubes();
        if (cubes == null || cubes.isEmpty()) return new float[0];
        String[] names = cubes.keySet().toArray(String[]::new);
        // Sorting makes capture and apply agree on order even though the map order may differ.
        Arrays.sort(names);
        float[] data = new float[names.length * STRIDE];
        for (int i = 0; i < names.length; i++) {
            AdvancedModelBox box = cubes.get(names[i]);
            int o = i * STRIDE;
            data[o] = box.rotateAngleX;
            data[o + 1] = box.rotateAngleY;
            data[o + 2] = box.rotateAngleZ;
            data[o + 3] = box.rotationPointX;
            data[o + 4] = box.rotationPointY;
            data[o + 5] = box.rotationPointZ;
        }
        return data;
    }

    /**
     * Re-applies a snapshot taken with {@link #capture(TabulaModel)}, in the same sorted cube-name
     * order; extra entries on either side are ignored.
     */
    public static void apply(TabulaModel model, float[] data) {
        // An array too short for one cube is ignored; cubes beyond the array keep their current
        // pose.
        if (model == null || data == null || data.length < STRIDE) return;
        Map<String, AdvancedModelBox> cubes = model.getCubes();
        if (cubes == null || cubes.isEmpty()) return;
        String[] names = cubes.keySet().toArray(String[]::new);
        Arrays.sort(names);
        // Applies only as many cubes as both sides have, e.g. 10 cubes and 42 floats apply 7.
        int count = Math.min(names.length, data.length / STRIDE);
        for (int i = 0; i < count; i++) {
            AdvancedModelBox box = cubes.get(names[i]);
            int o = i * STRIDE;
            box.rotateAngleX = data[o];
            box.rotateAngleY = data[o + 1];
            box.rotateAngleZ = data[o + 2];
            box.rotationPointX = data[o + 3];
            box.rotationPointY = data[o + 4];
            box.rotationPointZ = data[o + 5];
        }
    }
}
