// Stand-in for Forge 1.20.1 net.minecraftforge.eventbus.api.SubscribeEvent: marks event listener methods.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method taking one event as a listener for that event type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    /** Whether the listener still runs once an earlier listener canceled the event. */
    boolean receiveCanceled() default false;
}
