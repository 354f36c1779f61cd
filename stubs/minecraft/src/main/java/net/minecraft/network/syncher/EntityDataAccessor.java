// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataAccessor: the id and type of one synced entity value.
package net.minecraft.network.syncher;

/**
 * A record is equal only when id and serializer both match, while Minecraft's compares the id
 * alone.
 */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
