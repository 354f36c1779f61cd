package net.ixvara.original.network;

import net.ixvara.original.client.CryoFx;
import net.ixvara.original.client.LightningArcFx;
import net.ixvara.original.client.ScreenShake;

/** Client-side landing for payload handlers. Kept separate from the payload records so dedicated
 *  servers never resolve these client-only classes. */
final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {}

    /**
     * These run from enqueued work on the client thread, after the payload was validated in
     * decode.
     */
    static void shake(ScreenShakePayload payload) {
        ScreenShake.begin(payload.strength(), payload.ticks());
    }

    static void lightning(LightningArcPayload payload) {
        LightningArcFx.add(payload.dragonId(), payload.fromId(), payload.toId(), payload.seed());
    }

    static void cryo(CryoFxPayload payload) {
        CryoFx.play(payload.entityId(), payload.kind(), payload.seed());
    }
}
