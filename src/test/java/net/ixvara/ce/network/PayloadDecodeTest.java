/*
 * Round-trips each network payload through a FriendlyByteBuf and checks that decode rejects
 * out-of-range or leftover data with a DecoderException carrying a fixed message. The bytes helper
 * writes into a fresh buffer, and the refused helper decodes that buffer and compares the
 * exception message exactly. One test goes through the whole game. A bad shake sent to the player
 * throws from the client's flush, and no shake runs. A good shake sent afterwards is decoded and
 * handled normally.
 */
package net.ixvara.ce.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.function.Consumer;
import java.util.function.Function;

import net.ixvara.TestGame;
import net.minecraft.client.main.Game;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** Each payload's decode refuses what its code says, and a refused payload is not handled. */
class PayloadDecodeTest {

    private static FriendlyByteBuf bytes(Consumer<FriendlyByteBuf> writer) {
        // A new buffer starts with its reader index at 0, so decode reads exactly what the writer
        // put in.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        writer.accept(buffer);
        return buffer;
    }

    private static void refused(Function<FriendlyByteBuf, ?> decode, String message, Consumer<FriendlyByteBuf> writer) {
        // assertThrows returns the exception it caught, so its message can be compared exactly.
        assertEquals(message, assertThrows(DecoderException.class, () -> decode.apply(bytes(writer))).getMessage());
    }

    @Test
    void encodedPayloadsDecodeToThemselves() {
        // 1200 is the top accepted duration, entity id 0 is accepted, and a negative seed is
        // allowed.
        ScreenShakePayload shake = new ScreenShakePayload(4.0F, 1200);
        assertEquals(shake, ScreenShakePayload.decode(bytes(b -> ScreenShakePayload.encode(shake, b))));
        CryoFxPayload cryo = new CryoFxPayload(0, CryoFxPayload.CRACK_2, -7L);
        assertEquals(cryo, CryoFxPayload.decode(bytes(b -> CryoFxPayload.encode(cryo, b))));
        LightningArcPayload arc = new LightningArcPayload(3, 0, 9, 42L);
        assertEquals(arc, LightningArcPayload.decode(bytes(b -> LightningArcPayload.encode(arc, b))));
        // SpecialPressPayload has no body, so an empty buffer decodes to it.
        assertEquals(new SpecialPressPayload(), SpecialPressPayload.decode(bytes(b -> { })));
    }

    @Test
    void aPayloadRefusedOnTheClientIsNotHandled() {
        Game game = TestGame.game();
        // Encoding does not check the strength. The refusal happens on decode, when the client
        // flushes, and the payload is dropped without running.
        MechaNetwork.sendToPlayer(game.player(), new ScreenShakePayload(-1.0F, 10));
        assertEquals("Invalid screen shake strength", assertThrows(DecoderException.class, game::flush).getMessage());
        assertFalse(TestGame.run("tick 2").contains("camera turned"));
        MechaNetwork.sendToPlayer(game.player(), new ScreenShakePayload(2.0F, 10));
        String handled = TestGame.run("tick");
        // The log line shows the decoded record and its fields before the shake takes effect.
        assertTrue(handled.contains("decoded ScreenShakePayload[strength=2.0, ticks=10]") && handled.contains("camera turned"), handled);
    }

    @Test
    void negativeEntityIdsAreRefused() {
        refused(CryoFxPayload::decode, "Negative entity ID", b -> CryoFxPayload.encode(new CryoFxPayload(-1, 0, 0L), b));
        // An arc with a negative id in its third position is refused as well.
        refused(LightningArcPayload::decode, "Negative entity ID",
                b -> LightningArcPayload.encode(new LightningArcPayload(1, 2, -3, 0L), b));
    }

    @Test
    void unknownCryoKindsAreRefused() {
        refused(CryoFxPayload::decode, "Unknown cryo effect kind", b -> CryoFxPayload.encode(new CryoFxPayload(1, -1, 0L), b));
        // Both -1 and 5 are refused, while the round trip shows CRACK_2 is accepted.
        refused(CryoFxPayload::decode, "Unknown cryo effect kind", b -> CryoFxPayload.encode(new CryoFxPayload(1, 5, 0L), b));
    }

    @Test
    void shakeStrengthMustBeFiniteAndNotNegative() {
        // NaN and infinity are refused along with negative values.
        for (float strength : new float[] {-0.5F, Float.NaN, Float.POSITIVE_INFINITY}) {
            refused(ScreenShakePayload::decode, "Invalid screen shake strength",
                    b -> ScreenShakePayload.encode(new ScreenShakePayload(strength, 10), b));
        }
    }

    @Test
    void shakeTicksMustBeOneTo1200() {
        // 0 and negative durations are refused, as is anything one past 1200.
        for (int ticks : new int[] {0, -4, 1201}) {
            refused(ScreenShakePayload::decode, "Invalid screen shake duration",
                    b -> ScreenShakePayload.encode(new ScreenShakePayload(1.0F, ticks), b));
        }
    }

    @Test
    void trailingBytesAreRefused() {
        String extra = "Unexpected payload bytes";
        // Writing one more value with m_130130_ after a complete payload, or into
        // SpecialPressPayload's empty body, leaves unread bytes, and decode refuses them.
        refused(SpecialPressPayload::decode, extra, b -> b.m_130130_(0));
        refused(ScreenShakePayload::decode, extra, b -> {
            ScreenShakePayload.encode(new ScreenShakePayload(1.0F, 5), b);
            b.m_130130_(1);
        });
        refused(CryoFxPayload::decode, extra, b -> {
            CryoFxPayload.encode(new CryoFxPayload(1, 0, 0L), b);
            b.m_130130_(1);
        });
        refused(LightningArcPayload::decode, extra, b -> {
            LightningArcPayload.encode(new LightningArcPayload(1, 2, 3, 0L), b);
            b.m_130130_(1);
        });
    }
}
