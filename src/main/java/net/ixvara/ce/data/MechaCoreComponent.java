/*
 * Pairs a dragon type with a dragon age, readable through a codec or a CompoundTag that both use
 * the keys dragonType and dragonAge.
 */
package net.ixvara.ce.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;

public record MechaCoreComponent(String dragonType, int dragonAge) {

    public static final Codec<MechaCoreComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("dragonType").forGetter(MechaCoreComponent::dragonType),
            Codec.INT.fieldOf("dragonAge").forGetter(MechaCoreComponent::dragonAge)
    ).apply(instance, MechaCoreComponent::new));

    /**
     * Fallback for unreadable tags: a fire dragon of age 75, which stageOf places at stage 4.
     */
    public static final MechaCoreComponent DEFAULT = new MechaCoreComponent("fire", 75);

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("dragonType", dragonType);
        tag.m_128405_("dragonAge", dragonAge);
        return tag;
    }

    public static MechaCoreComponent fromTag(CompoundTag tag) {
        // Both m_128425_ checks must pass, or the whole record falls back to DEFAULT.
        if (!tag.m_128425_("dragonType", 8) || !tag.m_128425_("dragonAge", 3)) return DEFAULT;

        String type = tag.m_128461_("dragonType");
        int age = tag.m_128451_("dragonAge");
        // Only fire, ice and lightning with a non-negative age are kept. For example, "ice" with
        // age -1 gives DEFAULT and does not keep the type.
        if ((!type.equals("fire") && !type.equals("ice") && !type.equals("lightning")) || age < 0) return DEFAULT;
        return new MechaCoreComponent(type, age);
    }
}
