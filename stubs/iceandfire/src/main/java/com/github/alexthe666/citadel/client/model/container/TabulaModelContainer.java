// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.container.TabulaModelContainer: a parsed Tabula model.json.
package com.github.alexthe666.citadel.client.model.container;

import java.util.List;

/** The texture size and the root cubes of a Tabula model (cubes of cube groups included). */
public record TabulaModelContainer(String name, int textureWidth, int textureHeight, List<TabulaCubeContainer> cubes) {
}
