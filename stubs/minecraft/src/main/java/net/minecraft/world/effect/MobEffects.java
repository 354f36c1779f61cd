// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffects: the vanilla effects the mod uses.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    /** MOVEMENT_SLOWDOWN: -15% movement speed per level. */
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81) {
        @Override
        public String toString() {
            return "slowness";
        }
    }.m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15D,
            AttributeModifier.Operation.MULTIPLY_TOTAL);

    private MobEffects() {
    }
}
