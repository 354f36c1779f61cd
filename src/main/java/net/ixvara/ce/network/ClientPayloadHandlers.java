package net.ixvara.ce.network;

import net.ixvara.ce.client.CryoFx;
import net.ixvara.ce.client.LightningArcFx;
import net.ixvara.ce.client.ScreenShake;

/** Every symbol here is about screens/particles; it must only ever load on the physical client. */
final class ClientPayloadHandlers {
    private ClientPayloadHandlers() {
    }

    /**
     * Runs only on the client main thread, reached through the work queued by each payload
     * handler.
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
