// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.ITabulaModelAnimator: poses a Tabula model each frame.
package com.github.alexthe666.citadel.client.model;

import net.minecraft.world.entity.Entity;

public interface ITabulaModelAnimator<T extends Entity> {
    /** Sets the cube angles and rotation points of {@code model} for this frame. */
    void setRotationAngles(TabulaModel model, T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float rotationYaw, float rotationPitch, float scale);
}
