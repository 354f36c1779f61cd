// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.client.model.util.EnumDragonPoses: the dragon pose models by file name.
package com.github.alexthe666.iceandfire.client.model.util;

/** Each pose is a Tabula file {@code <element>dragon/<element>dragon_<pose>.tbl}. */
public enum EnumDragonPoses {
    /**
     * Ice and Fire's enum has more poses, such as sleeping.
     */
    GROUND_POSE("ground"),
    WALK1("walk1"),
    WALK2("walk2"),
    WALK3("walk3"),
    WALK4("walk4"),
    FLIGHT1("flight1"),
    FLIGHT2("flight2"),
    FLIGHT3("flight3"),
    FLIGHT4("flight4"),
    FLIGHT5("flight5"),
    FLIGHT6("flight6"),
    SWIM1("swim1"),
    SWIM2("swim2"),
    SWIM3("swim3"),
    SWIM4("swim4"),
    SWIM5("swim5");

    private final String pose;

    EnumDragonPoses(String pose) {
        this.pose = pose;
    }

    public String getPose() {
        return pose;
    }
}
