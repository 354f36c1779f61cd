// Stand-in for uranus 2.2.6 com.iafenvoy.uranus.client.model.container.TabulaCubeContainer: one cube of a Tabula model.
package com.iafenvoy.uranus.client.model.container;

import java.util.ArrayList;
import java.util.List;

/**
 * One cube as written in model.json: size, rotation point ("position"), box origin relative to it
 * ("offset"), rotation in degrees, scale, texture offset and child cubes.
 */
public class TabulaCubeContainer {
    public String name = "";
    public int[] dimensions = {0, 0, 0};
    public double[] position = {0, 0, 0};
    public double[] offset = {0, 0, 0};
    public double[] rotation = {0, 0, 0};
    public double[] scale = {1, 1, 1};
    public int[] txOffset = {0, 0};
    public boolean txMirror;
    public double mcScale;
    public boolean hidden;
    public List<TabulaCubeContainer> children = new ArrayList<>();
}
