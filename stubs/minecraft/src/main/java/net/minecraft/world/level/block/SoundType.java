// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.SoundType: the volume and pitch of a block's sounds.
package net.minecraft.world.level.block;

public class SoundType {
    /** METAL */
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.5F);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
