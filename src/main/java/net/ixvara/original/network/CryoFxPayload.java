/*
 * Carries a cryo effect from server to client: the entity it plays on, an effect kind from the
 * five constants and a seed passed on to CryoFx. Decoding rejects negative IDs, kinds outside 0 to
 * 4 and leftover bytes. handle runs ClientPayloadHandlers.cryo on the main thread, and only for
 * client-bound packets.
 */
package net.ixvara.original.network;

import java.util.function.Supplier;

import net.ixvara.original.weapon.CryoBreakCause;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public record CryoFxPayload(int entityId, int kind, long seed) {

    /**
     * These values go over the wire, and decode accepts only the range HIT to CRACK_2, so a kind
     * numbered above CRACK_2 fails decoding unless that bound moves too.
     */
    public static final int HIT = 0;
    public static final int HP_BREAK = 1;
    public static final int EXPIRY = 2;
    public static final int CRACK_1 = 3;
    public static final int CRACK_2 = 4;

    public static void encode(CryoFxPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.entityId());
        buffer.m_130130_(payload.kind());
        buffer.m_130103_(payload.seed());
    }

    public static CryoFxPayload decode(FriendlyByteBuf buffer) {
        int entityId = PayloadValidation.entityId(buffer.m_130242_());
        int kind = buffer.m_130242_();
        PayloadValidation.require(kind >= HIT && kind <= CRACK_2, "Unknown cryo effect kind");
        long seed = buffer.m_130258_();
        PayloadValidation.finished(buffer);
        return new CryoFxPayload(entityId, kind, seed);
    }

    /** Server-side event cause to client shatter-effect kind. */
    public static int kindOf(CryoBreakCause cause) {
        // Only NATURAL_EXPIRY maps to EXPIRY and every other cause maps to HP_BREAK; the HIT and
        // crack kinds are never produced here.
        return cause == CryoBreakCause.NATURAL_EXPIRY ? EXPIRY : HP_BREAK;
    }

    public static void handle(CryoFxPayload payload, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // Packets arriving in the other direction are ignored but still marked handled.
        if (ctx.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientPayloadHandlers.cryo(payload)));
        }
        ctx.setPacketHandled(true);
    }
}
