// Stand-in for Minecraft 1.20.1 net.minecraft.world.DifficultyInstance: the local difficulty passed to spawns.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    /**
     * No time or moon factor, unlike Minecraft.
     */
    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }
}
