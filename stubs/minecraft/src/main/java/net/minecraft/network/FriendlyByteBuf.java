// Stand-in for Minecraft 1.20.1 net.minecraft.network.FriendlyByteBuf: packet bytes on a real netty ByteBuf, with var-ints.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Unlike Minecraft's class, this one wraps the buffer instead of extending ByteBuf, so ByteBuf's
 * own methods are not on it.
 */
public class FriendlyByteBuf {

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** isReadable: bytes remain to be read. */
    public boolean isReadable() {
        return source.isReadable();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    /** writeVarInt: 7 bits a byte, low bits first, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt; fails on more than 5 bytes. */
    public int m_130242_() {
        int value = 0;
        int size = 0;
        byte read;
        do {
            read = source.readByte();
            value |= (read & 0x7F) << size++ * 7;
            if (size > 5) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((read & 0x80) != 0);
        return value;
    }

    /** writeVarLong: as writeVarInt, for longs. */
    public FriendlyByteBuf m_130103_(long value) {
        while ((value & ~0x7FL) != 0L) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    /** readVarLong; fails on more than 10 bytes. */
    public long m_130258_() {
        long value = 0L;
        int size = 0;
        byte read;
        do {
            read = source.readByte();
            value |= (long) (read & 0x7F) << size++ * 7;
            if (size > 10) {
                throw new RuntimeException("VarLong too big");
            }
        } while ((read & 0x80) != 0);
        return value;
    }
}
