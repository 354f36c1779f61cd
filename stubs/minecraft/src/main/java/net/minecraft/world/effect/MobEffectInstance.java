// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffectInstance: an effect with its duration and level.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    /** ambient, visible and showIcon only change how the effect is shown, which the stand-in does not do. */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffect. */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration. */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier. */
    public int m_19564_() {
        return amplifier;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tickDown() {
        return --duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
