package net.ixvara.ce.client;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;
import com.iafenvoy.iceandfire.render.model.animator.DragonTabulaModelAnimator;
import com.iafenvoy.iceandfire.render.model.util.EnumDragonPoses;
import com.iafenvoy.uranus.client.model.AdvancedModelBox;
import com.iafenvoy.uranus.client.model.TabulaModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.ixvara.ce.compat.citadel.CitadelModels;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialKind;
import net.minecraft.resources.ResourceLocation;

/**
 * Mecha-dragon animator built on IaF's ice dragon poses. Pose models are
 * padded with the cubes of the animated model they lack, each placed at its
 * rest pose, so every bone has a counterpart in every pose; transitions with
 * a missing side are skipped. The fire variant also opens its launcher doors.
 */
public class IxvaRaAnimator<T extends EntityDragonBase> extends DragonTabulaModelAnimator {
    private boolean posesPadded;

    public IxvaRaAnimator() {
        super(loadPose(EnumDragonPoses.GROUND_POSE));
        this.walkPoses = new TabulaModel[]{getModel(EnumDragonPoses.WALK1),
                getModel(EnumDragonPoses.WALK2), getModel(EnumDragonPoses.WALK3),
                getModel(EnumDragonPoses.WALK4)};
        this.flyPoses = new TabulaModel[]{getModel(EnumDragonPoses.FLIGHT1),
                getModel(EnumDragonPoses.FLIGHT2), getModel(EnumDragonPoses.FLIGHT3),
                getModel(EnumDragonPoses.FLIGHT4), getModel(EnumDragonPoses.FLIGHT5),
                getModel(EnumDragonPoses.FLIGHT6)};
        this.swimPoses = new TabulaModel[]{getModel(EnumDragonPoses.SWIM1),
                getModel(EnumDragonPoses.SWIM2), getModel(EnumDragonPoses.SWIM3),
                getModel(EnumDragonPoses.SWIM4), getModel(EnumDragonPoses.SWIM5)};
    }

    private static TabulaModel loadPose(EnumDragonPoses pose) {
        return CitadelModels.load(
                new ResourceLocation("iceandfire", "icedragon/icedragon_" + pose.getPose()));
    }

    protected TabulaModel<EntityDragonBase> getModelInternal(EnumDragonPoses pose) {
        // Each pose is loaded once and cached; a failed load may come back null and is handled by
        // the null-checked transitions.
        return this.poses.computeIfAbsent(pose, IxvaRaAnimator::loadPose);
    }

    /** Pose models loaded so far, one per pose. */
    private final Map<EnumDragonPoses, TabulaModel> poses = new EnumMap<>(EnumDragonPoses.class);

    @Override
    public void setRotationAngles(TabulaModel<EntityDragonBase> model, EntityDragonBase entity,
                                  float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float rotationYaw, float rotationPitch, float scale) {
        // Padding runs before the parent animates so every bone it reads has a counterpart in each
        // pose.
        padPoses(model);
        super.setRotationAngles(model, entity, limbSwing, limbSwingAmount, ageInTicks,
                rotationYaw, rotationPitch, scale);
        // Runs after the parent pass so the door yaw is not overwritten by pose interpolation.
        poseFireDoors(model, entity);
    }

    /**
     * Opens the fire dragon's launcher doors ("FireDoorL" / "FireDoorR") by the
     * amount {@link FireLauncherPose} gives for the current special phase.
     */
    private static void poseFireDoors(TabulaModel model, EntityDragonBase entity) {
        if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.FIRE)
            return;
        AdvancedModelBox left = model.getCube("FireDoorL");
        AdvancedModelBox right = model.getCube("FireDoorR");
        // Models without launcher doors are left as they are.
        if (left == null || right == null)
            return;
        float open = FireLauncherPose.doorOpen(MechaSpecials.phase(entity),
                MechaSpecials.phaseTicks(entity));
        // The yaw is added to the rest rotation, so a closed door sits at its default angle.
        left.rotateAngleY = left.defaultRotationY + FireLauncherPose.leftDoorYaw(open);
        right.rotateAngleY = right.defaultRotationY + FireLauncherPose.rightDoorYaw(open);
    }

    /**
     * Once, on first use: adds to every pose model (and the base model) each
     * cube of the animated model it lacks, at that cube's rest pose. Pinned
     * cubes are always replaced by their rest pose.
     */
    private void padPoses(TabulaModel<EntityDragonBase> model) {
        if (this.posesPadded)
            return;
        // Set before padding begins, so padding is never repeated, even if this run fails partway.
        this.posesPadded = true;
        List<TabulaModel> poses = new ArrayList<>();
        for (EnumDragonPoses pose : EnumDragonPoses.values()) {
            TabulaModel posed = this.getModel(pose);
            if (posed != null)
                poses.add(posed);
        }
        if (this.baseModel != null)
            poses.add(this.baseModel);
        for (TabulaModel pose : poses) {
            Map<String, AdvancedModelBox> cubes = pose.getCubes();
            for (Map.Entry<String, AdvancedModelBox> entry : model.getCubes().entrySet()) {
                String name = entry.getKey();
                // Keep the pose's own cube unless it is pinned to its rest pose.
                if (cubes.containsKey(name) && !isPinned(name))
                    continue;
                // Writes into the pose's own cube map, so the padding stays in the cached pose
                // model.
                cubes.put(name, atRest(pose, name, entry.getValue()));
            }
        }
    }

    /**
     * Cubes that always take their rest pose rather than the pose file's:
     * the horns, snout horns and "_box" cubes.
     */
    private static boolean isPinned(String boneName) {
        // Matches bones by prefix or substring, so any bone whose name starts with "Horn" is
        // pinned.
        return boneName.startsWith("Horn") || boneName.startsWith("SnoutHorn")
                || boneName.contains("_box");
    }

    private static AdvancedModelBox atRest(TabulaModel owner, String name, AdvancedModelBox source) {
        // A fresh box with only its transform copied from the rest pose; it has no cubes and no
        // children.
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

    // Skip transitions where either side is missing.
    @Override
    public void transitionTo(AdvancedModelBox from, AdvancedModelBox to, float timer,
                             float maxTime, boolean oldFashioned) {
        // A null side is skipped and leaves that bone unchanged, for poses that still lack a cube.
        if (from == null || to == null) return;
        super.transitionTo(from, to, timer, maxTime, oldFashioned);
    }

    @Override
    public void moveToPose(TabulaModel<EntityDragonBase> model, TabulaModel<EntityDragonBase> modelTo) {
        // Either pose may be missing when its model failed to load; the move is skipped.
        if (model == null || modelTo == null) return;
        super.moveToPose(model, modelTo);
    }
}
