// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataSerializer: one synced value type.
package net.minecraft.network.syncher;

/**
 * This is a plain class with no read, write or copy, unlike Minecraft's interface.
 */
public final class EntityDataSerializer<T> {

    private final Class<T> type;

    EntityDataSerializer(Class<T> type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type.getSimpleName();
    }
}
