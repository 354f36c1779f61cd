// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.container.TabulaCubeContainer: one cube read from a Tabula model.json.
package com.github.alexthe666.citadel.client.model.container;

import java.util.List;

/**
 * A cube of a Tabula file: size in model units, rotation point ({@code position}), box origin
 * relative to it ({@code offset}), rotation in degrees, scale, texture offset and child cubes.
 */
public record TabulaCubeContainer(
        String name,
        int[] dimensions,
        double[] position,
        double[] offset,
        double[] rotation,
        double[] scale,
        int[] textureOffset,
        boolean textureMirror,
        double mcScale,
        boolean hidden,
        List<TabulaCubeContainer> children) {
}
