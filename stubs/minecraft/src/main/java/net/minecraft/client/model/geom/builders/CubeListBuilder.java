// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.CubeListBuilder: collects a part's boxes.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Boxes of one part, each textured from the offset set before it. */
public final class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int u;
    private int v;

    private CubeListBuilder() {
    }

    /** create. */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs: where the next boxes' texture starts. */
    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** addBox. */
    public CubeListBuilder m_171481_(float minX, float minY, float minZ, float width, float height, float depth) {
        return m_171488_(minX, minY, minZ, width, height, depth, CubeDeformation.NONE);
    }

    /** addBox, grown by the deformation. */
    public CubeListBuilder m_171488_(float minX, float minY, float minZ, float width, float height, float depth,
            CubeDeformation grow) {
        cubes.add(new CubeDefinition(u, v, minX, minY, minZ, width, height, depth, grow));
        return this;
    }

    List<CubeDefinition> cubes() {
        return List.copyOf(cubes);
    }
}
