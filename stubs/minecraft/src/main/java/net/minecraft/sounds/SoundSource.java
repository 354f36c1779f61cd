// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundSource: the volume categories sounds play in.
package net.minecraft.sounds;

/**
 * Fewer values and other ordinals than Minecraft's.
 */
public enum SoundSource {
    HOSTILE,
    BLOCKS,
    PLAYERS,
    NEUTRAL
}
