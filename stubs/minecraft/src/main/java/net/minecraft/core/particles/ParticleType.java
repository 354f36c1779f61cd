// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleType: one kind of particle, named by its id.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {

    private final String name;

    ParticleType(String name) {
        this.name = name;
    }

    /** The particle id, e.g. "minecraft:flame". */
    @Override
    public String toString() {
        return name;
    }
}
