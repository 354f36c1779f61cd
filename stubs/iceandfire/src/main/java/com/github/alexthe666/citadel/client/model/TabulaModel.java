// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.TabulaModel: an entity model built from a Tabula file.
package com.github.alexthe666.citadel.client.model;

import com.github.alexthe666.citadel.client.model.basic.BasicModelPart;
import com.github.alexthe666.citadel.client.model.container.TabulaCubeContainer;
import com.github.alexthe666.citadel.client.model.container.TabulaModelContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * The cubes of a {@link TabulaModelContainer} as a tree of {@link AdvancedModelBox}es, named for
 * lookup, posed by an optional {@link ITabulaModelAnimator}. Used raw, as Citadel's is.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TabulaModel extends AdvancedEntityModel {
    private final List<BasicModelPart> roots = new ArrayList<>();
    private final Map<String, AdvancedModelBox> cubes = new HashMap<>();
    private final ITabulaModelAnimator animator;

    public TabulaModel(TabulaModelContainer container, ITabulaModelAnimator<?> animator) {
        this.animator = animator;
        this.textureWidth = container.textureWidth();
        this.textureHeight = container.textureHeight();
        for (TabulaCubeContainer cube : container.cubes()) {
            roots.add(build(cube));
        }
    }

    private AdvancedModelBox build(TabulaCubeContainer cube) {
        AdvancedModelBox box = new AdvancedModelBox(this, cube.name());
        box.setTextureOffset(cube.textureOffset()[0], cube.textureOffset()[1]);
        box.mirror = cube.textureMirror();
        box.setRotationPoint((float) cube.position()[0], (float) cube.position()[1], (float) cube.position()[2]);
        box.addBox((float) cube.offset()[0], (float) cube.offset()[1], (float) cube.offset()[2],
                cube.dimensions()[0], cube.dimensions()[1], cube.dimensions()[2], (float) cube.mcScale());
        box.rotateAngleX = (float) Math.toRadians(cube.rotation()[0]);
        box.rotateAngleY = (float) Math.toRadians(cube.rotation()[1]);
        box.rotateAngleZ = (float) Math.toRadians(cube.rotation()[2]);
        box.scaleX = (float) cube.scale()[0];
        box.scaleY = (float) cube.scale()[1];
        box.scaleZ = (float) cube.scale()[2];
        box.showModel = !cube.hidden();
        box.updateDefaultPose();
        cubes.put(cube.name(), box);
        for (TabulaCubeContainer child : cube.children()) {
            box.addChild(build(child));
        }
        return box;
    }

    @Override
    public Iterable<BasicModelPart> parts() {
        return roots;
    }

    /** Every cube by name; the map is live, so a cube put here is found by {@link #getCube}. */
    public Map<String, AdvancedModelBox> getCubes() {
        return cubes;
    }

    public AdvancedModelBox getCube(String name) {
        return cubes.get(name);
    }

    public void resetToDefaultPose() {
        for (AdvancedModelBox cube : cubes.values()) {
            cube.resetToDefaultPose();
        }
    }

    /** Hands the pose to the animator, if there is one. */
    @Override
    public void m_6973_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch) {
        if (animator != null) {
            animator.setRotationAngles(this, entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch,
                    1.0F / 16.0F);
        }
    }
}
