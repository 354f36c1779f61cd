package net.ixvara.original.client;

import com.github.alexthe666.citadel.client.model.AdvancedModelBox;
import com.github.alexthe666.citadel.client.model.TabulaModel;
import com.github.alexthe666.iceandfire.client.model.animator.DragonTabulaModelAnimator;
import com.github.alexthe666.iceandfire.client.model.util.EnumDragonPoses;
import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.ixvara.original.compat.citadel.CitadelModels;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialKind;
import net.minecraft.resources.ResourceLocation;

/**
 * The mecha's flight, walk and swim poses, driven by {@link DragonTabulaModelAnimator}.
 *
 * <p>The ice dragon's poses stand in for every dragon type.
 */
public class IxvaRaAnimator<T extends EntityDragonBase> extends DragonTabulaModelAnimator<T> {

  /**
   * Always loads the ice dragon's pose files, whatever the mecha's type.
   */
  private static TabulaModel loadPose(EnumDragonPoses pose) {
    return CitadelModels.load(
        new ResourceLocation("iceandfire", "icedragon/icedragon_" + pose.getPose()));
  }

  private boolean posesPadded;

  private final Map<EnumDragonPoses, TabulaModel> poses =
      new EnumMap<>(EnumDragonPoses.class);

  public IxvaRaAnimator() {
    // The base class gets the ground pose before the pose tables are filled.
    super(loadPose(EnumDragonPoses.GROUND_POSE));
    // Pose models are cached per pose.
    this.walkPoses = new TabulaModel[]{
        getModel(EnumDragonPoses.WALK1),
        getModel(EnumDragonPoses.WALK2),
        getModel(EnumDragonPoses.WALK3),
        getModel(EnumDragonPoses.WALK4)
    };
    this.flyPoses = new TabulaModel[]{
        getModel(EnumDragonPoses.FLIGHT1),
        getModel(EnumDragonPoses.FLIGHT2),
        getModel(EnumDragonPoses.FLIGHT3),
        getModel(EnumDragonPoses.FLIGHT4),
        getModel(EnumDragonPoses.FLIGHT5),
        getModel(EnumDragonPoses.FLIGHT6)
    };
    this.swimPoses = new TabulaModel[]{
        getModel(EnumDragonPoses.SWIM1),
        getModel(EnumDragonPoses.SWIM2),
        getModel(EnumDragonPoses.SWIM3),
        getModel(EnumDragonPoses.SWIM4),
        getModel(EnumDragonPoses.SWIM5)
    };
  }

  protected TabulaModel getModel(EnumDragonPoses pose) {
    return poses.computeIfAbsent(pose, IxvaRaAnimator::loadPose);
  }

  /**
   * Pads the pose models on first use, poses the model as usual, then sets the
   * fire launcher doors.
   */
  @Override
  public void setRotationAngles(TabulaModel model, T entity, float limbSwing, float limbSwingAmount,
      float ageInTicks, float rotationYaw, float rotationPitch, float scale) {
    // Must come before super so the base poses already hold every mecha cube and pinned bone.
    padPoses(model);

    super.setRotationAngles(model, entity, limbSwing, limbSwingAmount, ageInTicks, rotationYaw,
        rotationPitch, scale);
    poseFireDoors(model, entity);
  }

  /**
   * Opens the fire mecha's launcher doors along the special's timeline.
   */
  private static void poseFireDoors(TabulaModel model, EntityDragonBase entity) {
    if (!(entity instanceof IIxvaRa mecha) || mecha.specialKind() != SpecialKind.FIRE) {
      return;
    }
    AdvancedModelBox leftDoor = model.getCube("FireDoorL");
    AdvancedModelBox rightDoor = model.getCube("FireDoorR");
    if (leftDoor == null || rightDoor == null) {
      return;
    }
    float open = FireLauncherPose.doorOpen(MechaSpecials.phase(entity), MechaSpecials.phaseTicks(entity));
    // Offsets are added to the default yaw so a closed door (open 0) sits at rest.
    leftDoor.rotateAngleY = leftDoor.defaultRotationY + FireLauncherPose.leftDoorYaw(open);
    rightDoor.rotateAngleY = rightDoor.defaultRotationY + FireLauncherPose.rightDoorYaw(open);
  }

  /**
   * Gives every pose model, once, a cube at the mecha model's rest pose for each
   * cube it lacks or that is pinned, so those cubes stay at rest instead of
   * following some other pose.
   */
  private void padPoses(TabulaModel model) {
    if (posesPadded) {
      return;
    }
    // Set before padding so an exception does not cause a retry on every frame.
    posesPadded = true;

    List<TabulaModel> poses = new ArrayList<>();
    for (EnumDragonPoses pose : EnumDragonPoses.values()) {
      TabulaModel posed = getModel(pose);
      if (posed != null) {
        poses.add(posed);
      }
    }
    // baseModel is padded too, so moves to the ground pose reach every cube as well.
    if (baseModel != null) {
      poses.add(baseModel);
    }
    for (TabulaModel pose : poses) {
      Map<String, AdvancedModelBox> cubes = pose.getCubes();
      for (Map.Entry<String, AdvancedModelBox> entry : model.getCubes().entrySet()) {
        String name = entry.getKey();
        // Pinned bones are replaced even when the pose has them, forcing them to the rest pose.
        if (cubes.containsKey(name) && !isPinned(name)) {
          continue;
        }
        // Overwrites or adds straight into the pose's own cube map, so the change is permanent for
        // this animator.
        cubes.put(name, atRest(pose, name, entry.getValue()));
      }
    }
  }

  /**
   * Bones held at the mecha model's rest pose even where a pose model has them:
   * horns and box cubes.
   */
  private static boolean isPinned(String boneName) {
    return boneName.startsWith("Horn")
        || boneName.startsWith("SnoutHorn")
        || boneName.contains("_box");
  }

  /**
   * A new cube named {@code name}, with its rotation and rotation point set to
   * the default pose of {@code from}.
   */
  private static AdvancedModelBox atRest(TabulaModel owner, String name, AdvancedModelBox from) {
    // Holds only rotation and position, with no geometry, which is all the pose transitions read.
    AdvancedModelBox box = new AdvancedModelBox(owner, name);
    box.rotateAngleX = from.defaultRotationX;
    box.rotateAngleY = from.defaultRotationY;
    box.rotateAngleZ = from.defaultRotationZ;
    box.defaultRotationX = from.defaultRotationX;
    box.defaultRotationY = from.defaultRotationY;
    box.defaultRotationZ = from.defaultRotationZ;
    box.rotationPointX = from.defaultPositionX;
    box.rotationPointY = from.defaultPositionY;
    box.rotationPointZ = from.defaultPositionZ;
    box.defaultPositionX = from.defaultPositionX;
    box.defaultPositionY = from.defaultPositionY;
    box.defaultPositionZ = from.defaultPositionZ;
    return box;
  }

  /** Skips the transition when either cube is missing. */
  @Override
  public void transitionTo(AdvancedModelBox nextBox, AdvancedModelBox currentBox, float offsetScale, float max,
      boolean limitedRotation) {
    // A pose model can still lack a cube the mecha has, so a null here is skipped rather than
    // passed on.
    if (nextBox == null || currentBox == null) {
      return;
    }
    super.transitionTo(nextBox, currentBox, offsetScale, max, limitedRotation);
  }

  /** Skips the move when either model is missing. */
  @Override
  public void moveToPose(TabulaModel model, TabulaModel modelTo) {
    if (model == null || modelTo == null) {
      return;
    }
    super.moveToPose(model, modelTo);
  }
}
