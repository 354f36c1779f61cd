// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleTypes: the vanilla particle types the mod sends.
package net.minecraft.core.particles;

/**
 * Holds each vanilla particle type the mod sends as a constant known only by its id string. In
 * this stub these are plain objects, unlike Minecraft, where each type is an entry in the particle
 * type registry.
 */
public final class ParticleTypes {

    /** BLOCK: a particle of a block state. */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block");
    /** FLAME. */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame");
    /** FLASH. */
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("minecraft:flash");
    /** ITEM_SNOWBALL. */
    public static final SimpleParticleType f_123754_ = new SimpleParticleType("minecraft:item_snowball");
    /** LARGE_SMOKE. */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke");
    /** LAVA. */
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:lava");
    /** SMOKE. */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    /** CAMPFIRE_COSY_SMOKE. */
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("minecraft:campfire_cosy_smoke");
    /** CLOUD. */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud");
    /** DRIPPING_LAVA. */
    public static final SimpleParticleType f_123800_ = new SimpleParticleType("minecraft:dripping_lava");
    /** LANDING_LAVA. */
    public static final SimpleParticleType f_123802_ = new SimpleParticleType("minecraft:landing_lava");
    /** END_ROD. */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod");
    /** EXPLOSION_EMITTER. */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:explosion_emitter");
    /** EXPLOSION. */
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:explosion");
    /** FIREWORK. */
    public static final SimpleParticleType f_123815_ = new SimpleParticleType("minecraft:firework");
    /** SNOWFLAKE. */
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("minecraft:snowflake");
    /** GLOW. */
    public static final SimpleParticleType f_175827_ = new SimpleParticleType("minecraft:glow");
    /** WAX_OFF. */
    public static final SimpleParticleType f_175829_ = new SimpleParticleType("minecraft:wax_off");
    /** ELECTRIC_SPARK. */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("minecraft:electric_spark");

    private ParticleTypes() {
    }
}
