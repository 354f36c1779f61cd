// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.ITabulaModelAnimator: poses a Tabula model each frame.
package com.iafenvoy.uranus.client.model;

import net.minecraft.world.entity.Entity;

public interface ITabulaModelAnimator<T extends Entity> {
    void setRotationAngles(TabulaModel<T> model, T entity, float limbSwing, float limbSwingAmount,
                           float ageInTicks, float rotationYaw, float rotationPitch, float scale);
}
