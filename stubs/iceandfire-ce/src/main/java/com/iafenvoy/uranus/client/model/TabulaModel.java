// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.TabulaModel: a model built from a Tabula file, posed by an animator.
package com.iafenvoy.uranus.client.model;

import com.iafenvoy.uranus.client.model.basic.BasicModelPart;
import com.iafenvoy.uranus.client.model.container.TabulaCubeContainer;
import com.iafenvoy.uranus.client.model.container.TabulaModelContainer;
import com.iafenvoy.uranus.util.function.MemorizeSupplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * Builds one {@link AdvancedModelBox} per cube of the container, keyed by cube name (a later cube
 * with the same name replaces the earlier one in the map but is still drawn), and takes the file's
 * pose as the rest pose.
 */
public class TabulaModel<T extends Entity> extends AdvancedEntityModel<T> {
    private final List<BasicModelPart> rootBoxes = new ArrayList<>();
    private final Map<String, AdvancedModelBox> cubes = new LinkedHashMap<>();
    private final MemorizeSupplier<ITabulaModelAnimator<T>> animator;

    public TabulaModel(TabulaModelContainer container, MemorizeSupplier<ITabulaModelAnimator<T>> animator) {
        this.textureWidth = container.textureWidth;
        this.textureHeight = container.textureHeight;
        this.animator = animator;
        for (TabulaCubeContainer cube : container.rootCubes()) {
            this.rootBoxes.add(this.build(cube));
        }
    }

    private AdvancedModelBox build(TabulaCubeContainer cube) {
        AdvancedModelBox box = new AdvancedModelBox(this, cube.name);
        box.mirror = cube.txMirror;
        box.setTextureOffset(at(cube.txOffset, 0), at(cube.txOffset, 1));
        box.rotationPointX = (float) at(cube.position, 0);
        box.rotationPointY = (float) at(cube.position, 1);
        box.rotationPointZ = (float) at(cube.position, 2);
        box.rotateAngleX = (float) Math.toRadians(at(cube.rotation, 0));
        box.rotateAngleY = (float) Math.toRadians(at(cube.rotation, 1));
        box.rotateAngleZ = (float) Math.toRadians(at(cube.rotation, 2));
        if (cube.scale != null && cube.scale.length == 3) {
            box.scaleX = (float) cube.scale[0];
            box.scaleY = (float) cube.scale[1];
            box.scaleZ = (float) cube.scale[2];
        }
        box.showModel = !cube.hidden;
        box.addBox((float) at(cube.offset, 0), (float) at(cube.offset, 1), (float) at(cube.offset, 2),
                at(cube.dimensions, 0), at(cube.dimensions, 1), at(cube.dimensions, 2), (float) cube.mcScale);
        box.updateDefaultPose();
        this.cubes.put(cube.name, box);
        if (cube.children != null) {
            for (TabulaCubeContainer child : cube.children) box.addChild(this.build(child));
        }
        return box;
    }

    private static double at(double[] values, int index) {
        return values != null && values.length > index ? values[index] : 0.0;
    }

    private static int at(int[] values, int index) {
        return values != null && values.length > index ? values[index] : 0;
    }

    @Override
    public Iterable<BasicModelPart> parts() {
        return Collections.unmodifiableList(this.rootBoxes);
    }

    /** Every named part of the tree; the map is live, so callers may add parts to it. */
    public Map<String, AdvancedModelBox> getCubes() {
        return this.cubes;
    }

    public AdvancedModelBox getCube(String name) {
        return this.cubes.get(name);
    }

    public void resetToDefaultPose() {
        for (AdvancedModelBox box : this.cubes.values()) box.resetToDefaultPose();
    }

    /** Starts from the rest pose and lets the animator, if any, pose the parts. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        this.resetToDefaultPose();
        ITabulaModelAnimator<T> current = this.animator == null ? null : this.animator.get();
        if (current != null) {
            current.setRotationAngles(this, entity, limbSwing, limbSwingAmount, ageInTicks,
                    netHeadYaw, headPitch, 1F / 16F);
        }
    }
}
