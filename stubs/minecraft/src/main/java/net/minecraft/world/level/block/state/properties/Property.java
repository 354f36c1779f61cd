// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.Property: a named block state property and its values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * Equal only to itself; vanilla compares class and name.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    /** getPossibleValues */
    public abstract Collection<T> m_6908_();

    @Override
    public String toString() {
        return name;
    }
}
