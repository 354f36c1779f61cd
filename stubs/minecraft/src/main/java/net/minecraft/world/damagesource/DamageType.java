// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageType: a datapack damage type (message id, exhaustion).
package net.minecraft.world.damagesource;

/** A damage type as loaded from data/<namespace>/damage_type/<name>.json. */
public record DamageType(String msgId, float exhaustion) {
}
