// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.client.model.animator.DragonTabulaModelAnimator: poses a dragon model from pose models.
package com.github.alexthe666.iceandfire.client.model.animator;

import com.github.alexthe666.citadel.client.model.AdvancedModelBox;
import com.github.alexthe666.citadel.client.model.ITabulaModelAnimator;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import java.util.Map;

/**
 * Puts the model in the ground pose and, while the dragon walks, blends through the walk poses as
 * its limbs swing. A corpse keeps the ground pose. The stand-in dragons neither fly nor swim, so
 * the flight and swim poses are held but not played.
 */
public class DragonTabulaModelAnimator<T extends EntityDragonBase> implements ITabulaModelAnimator<T> {
    /** Limb swing below this counts as standing still. */
    private static final float WALK_THRESHOLD = 0.05F;
    /** Walk poses passed per unit of limb swing. */
    private static final float POSES_PER_SWING = 0.5F;

    protected TabulaModel baseModel;
    protected TabulaModel[] walkPoses = new TabulaModel[0];
    protected TabulaModel[] flyPoses = new TabulaModel[0];
    protected TabulaModel[] swimPoses = new TabulaModel[0];

    public DragonTabulaModelAnimator(TabulaModel baseModel) {
        this.baseModel = baseModel;
    }

    @Override
    public void setRotationAngles(TabulaModel model, T entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
        model.resetToDefaultPose();
        moveToPose(model, baseModel);
        if (entity.isModelDead() || limbSwingAmount < WALK_THRESHOLD || walkPoses.length == 0) {
            return;
        }
        float frame = Math.abs(limbSwing) * POSES_PER_SWING;
        int index = (int) frame % walkPoses.length;
        float blend = frame - (float) Math.floor(frame);
        moveToPose(model, walkPoses[index]);
        TabulaModel next = walkPoses[(index + 1) % walkPoses.length];
        if (next == null) {
            return;
        }
        for (Map.Entry<String, AdvancedModelBox> cube : model.getCubes().entrySet()) {
            transitionTo(next.getCube(cube.getKey()), cube.getValue(), blend, 1.0F, false);
        }
    }

    /** Sets every cube of {@code model} to the matching cube of {@code modelTo}. */
    public void moveToPose(TabulaModel model, TabulaModel modelTo) {
        if (modelTo == null) {
            return;
        }
        for (Map.Entry<String, AdvancedModelBox> cube : model.getCubes().entrySet()) {
            transitionTo(modelTo.getCube(cube.getKey()), cube.getValue(), 1.0F, 1.0F, false);
        }
    }

    /**
     * Moves {@code currentBox} the fraction {@code offsetScale / max} of the way to
     * {@code nextBox}: its angles and, unless {@code limitedRotation}, its rotation point.
     */
    public void transitionTo(AdvancedModelBox nextBox, AdvancedModelBox currentBox, float offsetScale, float max,
            boolean limitedRotation) {
        if (nextBox == null || currentBox == null || max == 0.0F) {
            return;
        }
        float t = offsetScale / max;
        currentBox.rotateAngleX += (nextBox.rotateAngleX - currentBox.rotateAngleX) * t;
        currentBox.rotateAngleY += (nextBox.rotateAngleY - currentBox.rotateAngleY) * t;
        currentBox.rotateAngleZ += (nextBox.rotateAngleZ - currentBox.rotateAngleZ) * t;
        if (!limitedRotation) {
            currentBox.rotationPointX += (nextBox.rotationPointX - currentBox.rotationPointX) * t;
            currentBox.rotationPointY += (nextBox.rotationPointY - currentBox.rotationPointY) * t;
            currentBox.rotationPointZ += (nextBox.rotationPointZ - currentBox.rotationPointZ) * t;
        }
    }
}
