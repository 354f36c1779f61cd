// Stand-in for Forge 1.20.1 net.minecraftforge.common.MinecraftForge: holds the game event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game ("Forge") event bus: gameplay, tick and render events. */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {
    }
}
