// Stand-in for Forge 1.20.1 net.minecraftforge.eventbus.api.EventPriority: the order listeners are called in.
package net.minecraftforge.eventbus.api;

/** Listener priorities, called first to last in declaration order. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
