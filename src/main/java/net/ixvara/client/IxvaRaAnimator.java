package net.ixvara.client;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;
import com.iafenvoy.iceandfire.render.model.animator.DragonTabulaModelAnimator;
import com.iafenvoy.iceandfire.render.model.util.DragonModelTypes;
import com.iafenvoy.iceandfire.render.model.util.DragonPoses;
import com.iafenvoy.iceandfire.render.model.util.IEnumDragonPoses;
import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ixvara.entity.IIxvaRa;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.SpecialKind;

/** The mecha's pose machine: IaF's ice dragon poses driving the mecha model,
 *  with missing bones padded into every pose and the fire launcher's doors
 *  posed on top. */
public class IxvaRaAnimator<T extends DragonBaseEntity> extends DragonTabulaModelAnimator<T> {
    public IxvaRaAnimator() {
        // Double cast, because the constructor expects IEnumDragonPoses while the constant is
        // typed as DragonPoses.
        super((IEnumDragonPoses) (Object) DragonPoses.GROUND_POSE, DragonModelTypes.ICE_DRAGON_MODEL);
        this.walkPoses = new TabulaModel[]{this.getModel(DragonPoses.WALK1), this.getModel(DragonPoses.WALK2), this.getModel(DragonPoses.WALK3), this.getModel(DragonPoses.WALK4)};
        this.flyPoses = new TabulaModel[]{this.getModel(DragonPoses.FLIGHT1), this.getModel(DragonPoses.FLIGHT2), this.getModel(DragonPoses.FLIGHT3), this.getModel(DragonPoses.FLIGHT4), this.getModel(DragonPoses.FLIGHT5), this.getModel(DragonPoses.FLIGHT6)};
        this.swimPoses = new TabulaModel[]{this.getModel(DragonPoses.SWIM1), this.getModel(DragonPoses.SWIM2), this.getModel(DragonPoses.SWIM3), this.getModel(DragonPoses.SWIM4), this.getModel(DragonPoses.SWIM5)};
    }

    /** Whether the pose models have been padded with the live model's bones. */
    private boolean posesPadded;

    /** Pads the poses once, runs IaF's animation, then poses the fire
     *  launcher's doors. */
    @Override
    public void setRotationAngles(TabulaModel<T> model, T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
        // Padding needs the live model, which is available only here; it runs once per animator.
        this.padPoses(model);
        super.setRotationAngles(model, entity, limbSwing, limbSwingAmount, ageInTicks, rotationYaw, rotationPitch, scale);
        // Runs after IaF's pass so the door yaw is not overwritten by the pose blend.
        poseFireDoors(model, entity);
    }

    private static void poseFireDoors(TabulaModel<?> model, DragonBaseEntity entity) {
        if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.FIRE)
            return;
        AdvancedModelBox left = model.getCube("FireDoorL");
        AdvancedModelBox right = model.getCube("FireDoorR");
        // Models without launcher doors are left as posed.
        if (left == null || right == null)
            return;
        float open = FireLauncherPose.doorOpen(MechaSpecials.phase(entity), MechaSpecials.phaseTicks(entity));
        // The door offset is added to the rest yaw, never accumulated, so each frame sets it
        // afresh.
        left.rotateAngleY = left.defaultRotationY + FireLauncherPose.leftDoorYaw(open);
        right.rotateAngleY = right.defaultRotationY + FireLauncherPose.rightDoorYaw(open);
    }

    /** Give every pose, and the base model, a resting copy of each live bone it
     *  lacks, and replace its pinned bones with resting copies too, so every
     *  pose covers the whole mecha model. */
    private void padPoses(TabulaModel<T> model) {
        if (this.posesPadded)
            return;
        // Set before the work, so the padding is attempted only once even if it throws partway
        // through.
        this.posesPadded = true;
        List<TabulaModel<T>> poses = new ArrayList<>();
        for (DragonPoses pose : DragonPoses.values()) {
            TabulaModel<T> posed = this.getModel(pose);
            if (posed != null)
                poses.add(posed);
        }
        if (this.baseModel != null)
            poses.add(this.baseModel);
        for (TabulaModel<T> pose : poses) {
            Map<String, AdvancedModelBox> cubes = pose.getCubes();
            for (Map.Entry<String, AdvancedModelBox> entry : model.getCubes().entrySet())
                if (!cubes.containsKey(entry.getKey()) || isPinned(entry.getKey()))
                    cubes.put(entry.getKey(), atRest(pose, entry.getKey(), entry.getValue()));
        }
    }

    /** Bones held at their resting transform in every pose: the horns and the
     *  "_box" armour panels. */
    private static boolean isPinned(String boneName) {
        return boneName.startsWith("Horn") || boneName.startsWith("SnoutHorn")
                || boneName.contains("_box");
    }

    /** A fresh cube holding a bone's default rotation and position as both its
     *  current and default transform. */
    private static AdvancedModelBox atRest(TabulaModel<?> owner, String name, AdvancedModelBox source) {
        // The copy carries only the transforms, not the source's geometry.
        AdvancedModelBox box = new AdvancedModelBox(owner, name);
        box.rotateAngleX = source.defaultRotationX;
        box.rotateAngleY = source.defaultRotationY;
        box.rotateAngleZ = source.defaultRotationZ;
        box.defaultRotationX = source.defaultRotationX;
        box.defaultRotationY = source.defaultRotationY;
        box.defaultRotationZ = source.defaultRotationZ;
        box.rotationPointX = source.defaultPositionX;
        box.rotationPointY = source.defaultPositionY;
        box.rotationPointZ = source.defaultPositionZ;
        box.defaultPositionX = source.defaultPositionX;
        box.defaultPositionY = source.defaultPositionY;
        box.defaultPositionZ = source.defaultPositionZ;
        return box;
    }

    /** Skips transitions involving a missing bone. */
    @Override
    public void transitionTo(AdvancedModelBox from, AdvancedModelBox to, float timer, float maxTime, boolean oldFashioned) {
        // Padding can still leave one side without a bone; those transitions are skipped rather
        // than failing.
        if (from == null || to == null)
            return;
        super.transitionTo(from, to, timer, maxTime, oldFashioned);
    }

    @Override
    public void moveToPose(TabulaModel<T> model, TabulaModel<T> modelTo) {
        // A pose that failed to load is skipped the same way.
        if (model == null || modelTo == null)
            return;
        super.moveToPose(model, modelTo);
    }
}
