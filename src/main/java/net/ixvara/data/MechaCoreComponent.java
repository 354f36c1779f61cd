/*
 * Component value holding a dragon type string and an age. CODEC stores both under camelCase keys,
 * both required, and STREAM_CODEC writes them to the network as a UTF-8 string followed by an int,
 * in that order.
 */
package net.ixvara.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record MechaCoreComponent(String dragonType, int dragonAge) {
    public static final Codec<MechaCoreComponent> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.fieldOf("dragonType").forGetter(MechaCoreComponent::dragonType),
            Codec.INT.fieldOf("dragonAge").forGetter(MechaCoreComponent::dragonAge)
    ).apply(inst, MechaCoreComponent::new));

    public static final StreamCodec<ByteBuf, MechaCoreComponent> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, MechaCoreComponent::dragonType,
            ByteBufCodecs.INT, MechaCoreComponent::dragonAge,
            MechaCoreComponent::new
    );
}
