// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.render.model.animator.DragonTabulaModelAnimator: poses dragon models.
package com.iafenvoy.iceandfire.render.model.animator;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.iceandfire.render.model.util.EnumDragonPoses;
import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.ITabulaModelAnimator;
import com.iafenvoy.uranus.client.model.TabulaModel;

import java.util.Map;

/**
 * Moves every part of the animated model toward the same-named part of a key pose model: the
 * ground pose at rest, and while walking a blend of two neighbouring walk poses picked by the limb
 * swing.
 */
public abstract class DragonTabulaModelAnimator implements ITabulaModelAnimator<EntityDragonBase> {
    protected TabulaModel baseModel;
    protected TabulaModel[] walkPoses = new TabulaModel[0];
    protected TabulaModel[] flyPoses = new TabulaModel[0];
    protected TabulaModel[] swimPoses = new TabulaModel[0];

    protected DragonTabulaModelAnimator(TabulaModel baseModel) {
        this.baseModel = baseModel;
    }

    /** The model of a key pose; null when it is not available. */
    public TabulaModel getModel(EnumDragonPoses pose) {
        return this.getModelInternal(pose);
    }

    protected abstract TabulaModel<EntityDragonBase> getModelInternal(EnumDragonPoses pose);

    @Override
    public void setRotationAngles(TabulaModel<EntityDragonBase> model, EntityDragonBase entity,
                                  float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float rotationYaw, float rotationPitch, float scale) {
        model.resetToDefaultPose();
        if (limbSwingAmount > 0.05F && this.walkPoses.length > 0) {
            // Two walk poses per unit of limb swing, blended by the fraction between them.
            float cycle = (limbSwing * 2.0F) % this.walkPoses.length;
            if (cycle < 0) cycle += this.walkPoses.length;
            int index = (int) cycle;
            this.moveToPose(model, this.walkPoses[index]);
            this.blendToward(model, this.walkPoses[(index + 1) % this.walkPoses.length], cycle - index);
        } else {
            this.moveToPose(model, this.baseModel);
        }
    }

    /** Puts every part of the model into the pose the same-named part has in the pose model. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void moveToPose(TabulaModel<EntityDragonBase> model, TabulaModel<EntityDragonBase> modelTo) {
        for (Map.Entry<String, AdvancedModelBox> entry : model.getCubes().entrySet()) {
            this.transitionTo(entry.getValue(), modelTo.getCube(entry.getKey()), 1.0F, 1.0F, false);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void blendToward(TabulaModel<EntityDragonBase> model, TabulaModel modelTo, float amount) {
        if (modelTo == null) return;
        for (Map.Entry<String, AdvancedModelBox> entry : model.getCubes().entrySet()) {
            this.transitionTo(entry.getValue(), modelTo.getCube(entry.getKey()),
                    amount, 1.0F, false);
        }
    }

    /**
     * Moves a part {@code timer / maxTime} of the way from where it is toward the target part's
     * rotation and rotation point. The old-fashioned transition blends from the part's rest pose
     * instead of its current pose.
     */
    public void transitionTo(AdvancedModelBox from, AdvancedModelBox to, float timer, float maxTime,
                             boolean oldFashioned) {
        float t = maxTime <= 0.0F ? 1.0F : Math.max(0.0F, Math.min(1.0F, timer / maxTime));
        float rx = oldFashioned ? from.defaultRotationX : from.rotateAngleX;
        float ry = oldFashioned ? from.defaultRotationY : from.rotateAngleY;
        float rz = oldFashioned ? from.defaultRotationZ : from.rotateAngleZ;
        float px = oldFashioned ? from.defaultPositionX : from.rotationPointX;
        float py = oldFashioned ? from.defaultPositionY : from.rotationPointY;
        float pz = oldFashioned ? from.defaultPositionZ : from.rotationPointZ;
        from.rotateAngleX = rx + (to.rotateAngleX - rx) * t;
        from.rotateAngleY = ry + (to.rotateAngleY - ry) * t;
        from.rotateAngleZ = rz + (to.rotateAngleZ - rz) * t;
        from.rotationPointX = px + (to.rotationPointX - px) * t;
        from.rotationPointY = py + (to.rotationPointY - py) * t;
        from.rotationPointZ = pz + (to.rotationPointZ - pz) * t;
    }
}
