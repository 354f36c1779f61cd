/*
 * Carries a cryo effect request from server to client as an entity id, an effect kind and a seed.
 * Decode checks the id and kind and rejects leftover bytes, so a malformed packet fails with a
 * DecoderException before handle runs. Handle passes the record to the client-only effect code on
 * the main thread.
 */
package net.ixvara.ce.network;

import java.util.function.Supplier;

import net.ixvara.ce.weapon.CryoBreakCause;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** Tells clients to play a cryo effect of the given kind on an entity. */
public record CryoFxPayload(int entityId, int kind, long seed) {
    /**
     * Kinds run from 0 to 4 with no gaps, and decode accepts only values from HIT to CRACK_2, so
     * any new kind has to widen that check.
     */
    public static final int HIT = 0;
    public static final int HP_BREAK = 1;
    public static final int EXPIRY = 2;
    public static final int CRACK_1 = 3;
    public static final int CRACK_2 = 4;

    public static void encode(CryoFxPayload payload, FriendlyByteBuf buf) {
        buf.m_130130_(payload.entityId());
        buf.m_130130_(payload.kind());
        buf.m_130103_(payload.seed());
    }

    public static CryoFxPayload decode(FriendlyByteBuf buf) {
        int entityId = PayloadValidation.entityId(buf.m_130242_());
        int kind = buf.m_130242_();
        PayloadValidation.require(kind >= HIT && kind <= CRACK_2, "Unknown cryo effect kind");
        long seed = buf.m_130258_();
        PayloadValidation.finished(buf);
        return new CryoFxPayload(entityId, kind, seed);
    }

    /**
     * Only NATURAL_EXPIRY maps to EXPIRY (2); every other cause, null included, gives HP_BREAK
     * (1).
     */
    public static int kindOf(CryoBreakCause cause) {
        return cause == CryoBreakCause.NATURAL_EXPIRY ? EXPIRY : HP_BREAK;
    }

    public static void handle(CryoFxPayload payload, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientPayloadHandlers.cryo(payload)));
        }
        context.setPacketHandled(true);
    }
}
