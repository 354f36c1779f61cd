// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.LevelAccessor: a level as seen by world generation and spawning.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
