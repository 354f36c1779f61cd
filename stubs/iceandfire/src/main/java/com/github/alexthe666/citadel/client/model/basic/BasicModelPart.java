// Stand-in for Citadel 2.6 com.github.alexthe666.citadel.client.model.basic.BasicModelPart: one posable node of a model tree.
package com.github.alexthe666.citadel.client.model.basic;

import java.util.ArrayList;
import java.util.List;

/** A node with a rotation point (model units, 1/16 block), rotation angles (radians) and children. */
public class BasicModelPart {
    /**
     * Unlike Citadel's, no boxes and no rendering here.
     */
    public float rotationPointX;
    public float rotationPointY;
    public float rotationPointZ;
    public float rotateAngleX;
    public float rotateAngleY;
    public float rotateAngleZ;
    /** A hidden part hides its whole subtree. */
    public boolean showModel = true;
    public final List<BasicModelPart> childModels = new ArrayList<>();

    public void setRotationPoint(float x, float y, float z) {
        this.rotationPointX = x;
        this.rotationPointY = y;
        this.rotationPointZ = z;
    }

    public void addChild(BasicModelPart child) {
        childModels.add(child);
    }
}
