// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.MobCategory: the spawn category of an entity type.
package net.minecraft.world.entity;

/**
 * Vanilla also has AXOLOTLS, UNDERGROUND_WATER_CREATURE and WATER_AMBIENT, so ordinals differ.
 */
public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    MISC
}
