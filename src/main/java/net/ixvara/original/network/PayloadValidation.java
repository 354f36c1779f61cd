/*
 * Shared decode checks: each helper throws netty's DecoderException when its condition fails, so a
 * malformed payload stops decoding instead of yielding a record.
 */
package net.ixvara.original.network;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.FriendlyByteBuf;

final class PayloadValidation {

    private PayloadValidation() {}

    static int entityId(int entityId) {
        require(entityId >= 0, "Negative entity ID");
        return entityId;
    }

    static void finished(FriendlyByteBuf buffer) {
        require(!buffer.isReadable(), "Unexpected payload bytes");
    }

    static void require(boolean valid, String message) {
        if (!valid) {
            throw new DecoderException(message);
        }
    }
}
