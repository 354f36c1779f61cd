// Stand-in for Forge 1.20.1 net.minecraftforge.eventbus.api.IEventBus: registers listeners and posts events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** An event bus: listeners are found by their event type, and posting calls the matching ones. */
public interface IEventBus {
    /**
     * Registers the {@link SubscribeEvent} methods of {@code target}: the static ones when it is a
     * class, otherwise the instance ones of its class, bound to it.
     */
    void register(Object target);

    /** Adds a listener whose event type is the one its method reference or lambda accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Adds a listener for events of {@code eventType}. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Calls every listener whose event type matches, by priority; returns whether the event ended canceled. */
    boolean post(Event event);
}
