package net.ixvara.client;

import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;

import java.util.Arrays;
import java.util.Map;

/**
 * A Tabula model's bone pose as a flat array, holding each cube's
 * {@code rotateAngle*} and {@code rotationPoint*} values.
 */
public final class ModelPose {
    /** rotateAngle XYZ plus rotationPoint XYZ. */
    private static final int STRIDE = 6;

    private ModelPose() {
    }

    /** The model's live cube pose, with cubes in name-sorted order. */
    public static float[] capture(TabulaModel<?> model) {
        // A null model or one without cubes captures as an empty array, which apply ignores.
        if (model == null) return new float[0];
        Map<String, AdvancedModelBox> cubes = model.getCubes();
        if (cubes == null || cubes.isEmpty()) return new float[0];
        String[] names = cubes.keySet().toArray(String[]::new);
        Arrays.sort(names); // Collection.toArray makes no ordering promise
        // Six floats per cube, so the cube at sorted index 2 occupies data[12..17].
        float[] data = new float[names.length * STRIDE];
        for (int i = 0; i < names.length; i++) {
            AdvancedModelBox box = cubes.get(names[i]);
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

    /** The sorting makes the index mapping deterministic across models of the same shape. */
    public static void apply(TabulaModel<?> model, float[] data) {
        // Data shorter than one cube's six floats is ignored entirely.
        if (model == null || data == null || data.length < STRIDE) return;
        Map<String, AdvancedModelBox> cubes = model.getCubes();
        if (cubes == null || cubes.isEmpty()) return;
        String[] names = cubes.keySet().toArray(String[]::new);
        // Same sort as capture, so index i names the same cube on both sides.
        Arrays.sort(names);
        // Extra data is ignored, and cubes past the end of the data keep their current pose. A
        // length not divisible by six drops the remainder.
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
