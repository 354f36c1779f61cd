// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.container.TabulaModelContainer: the parsed model.json of a .tbl file.
package com.iafenvoy.uranus.client.model.container;

import java.util.ArrayList;
import java.util.List;

/**
 * The Tabula file layout as Gson reads it: texture size, top-level cubes and cube groups (groups
 * only bundle cubes; they have no transform of their own).
 */
public class TabulaModelContainer {
    public String modelName = "";
    public int textureWidth = 64;
    public int textureHeight = 32;
    public List<TabulaCubeContainer> cubes = new ArrayList<>();
    public List<Group> cubeGroups = new ArrayList<>();

    public static class Group {
        public String name = "";
        public List<TabulaCubeContainer> cubes = new ArrayList<>();
        public List<Group> cubeGroups = new ArrayList<>();
    }

    /** Every top-level cube, including those inside (nested) groups, in file order. */
    public List<TabulaCubeContainer> rootCubes() {
        List<TabulaCubeContainer> out = new ArrayList<>();
        if (this.cubes != null) out.addAll(this.cubes);
        if (this.cubeGroups != null) for (Group group : this.cubeGroups) collect(group, out);
        return out;
    }

    private static void collect(Group group, List<TabulaCubeContainer> out) {
        if (group.cubes != null) out.addAll(group.cubes);
        if (group.cubeGroups != null) for (Group child : group.cubeGroups) collect(child, out);
    }
}
