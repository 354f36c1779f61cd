// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.MeshDefinition: the root of a model being built.
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

/** Holds the root part. */
public final class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.f_171404_);

    /** getRoot. */
    public PartDefinition m_171576_() {
        return root;
    }
}
