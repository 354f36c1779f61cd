/*
 * Shared decode checks. Each helper throws a DecoderException when its condition fails, which
 * rejects the packet during decoding, and finished requires that the buffer was fully read.
 */
package net.ixvara.ce.network;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;

final class PayloadValidation {
    private PayloadValidation() {
    }

    static int entityId(int id) {
        require(id >= 0, "Negative entity ID");
        return id;
    }

    static void finished(FriendlyByteBuf buf) {
        require(!buf.isReadable(), "Unexpected payload bytes");
    }

    static void require(boolean condition, String message) {
        if (!condition) {
            throw new DecoderException(message);
        }
    }
}
