// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** States are made once per block by its StateDefinition, so two equal states are the same object. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values,
                      StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return typed;
    }

    /** setValue: the state of the same block that differs only in this property. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        BlockState state = definition.lookup(changed);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        return state;
    }

    /** isAir */
    public boolean m_60795_() {
        // Any AirBlock subclass counts here; vanilla reads the flag set by Properties.air().
        return owner instanceof AirBlock;
    }

    /** canBeReplaced: whether placing a block here may overwrite this one. */
    public boolean m_247087_() {
        return owner.f_60439_.replaceable;
    }

    /** canSurvive */
    public boolean m_60710_(BlockGetter level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    @Override
    public String toString() {
        // Prints values as {facing=north}; vanilla prints [facing=north].
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
