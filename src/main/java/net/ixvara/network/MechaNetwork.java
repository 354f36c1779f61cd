/*
 * Registers the mod's four custom payloads on the mod event bus, each with its codec and handler.
 */
package net.ixvara.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "ixvara", bus = EventBusSubscriber.Bus.MOD)
public final class MechaNetwork {
    private MechaNetwork() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Payloads registered under this version string are checked against the other side's, so
        // both sides must use the same value.
        PayloadRegistrar registrar = event.registrar("1");
        // Three payloads are client-bound and one, the special key press, is server-bound.
        registrar.playToClient(ScreenShakePayload.TYPE, ScreenShakePayload.STREAM_CODEC, ScreenShakePayload::handle);
        registrar.playToClient(LightningArcPayload.TYPE, LightningArcPayload.STREAM_CODEC, LightningArcPayload::handle);
        registrar.playToClient(CryoFxPayload.TYPE, CryoFxPayload.STREAM_CODEC, CryoFxPayload::handle);
        registrar.playToServer(SpecialPressPayload.TYPE, SpecialPressPayload.STREAM_CODEC, SpecialPressPayload::handle);
    }
}
