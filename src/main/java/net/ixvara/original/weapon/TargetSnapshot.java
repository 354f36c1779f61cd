/*
 * Immutable target capture: an optional entity UUID plus a position, written to and read from a
 * CompoundTag under fixed keys. The compact constructor replaces null fields, so neither accessor
 * returns null. load reverses save.
 */
package net.ixvara.original.weapon;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Captured target state: an optional entity UUID plus a position, storable
 * in NBT.
 */
public record TargetSnapshot(Optional<UUID> entityId, Vec3 position) {
    private static final String ENTITY_TAG = "TargetEntity";
    private static final String X_TAG = "TargetX";
    private static final String Y_TAG = "TargetY";
    private static final String Z_TAG = "TargetZ";

    public TargetSnapshot {
        entityId = entityId == null ? Optional.empty() : entityId;
        position = position == null ? Vec3.f_82478_ : position;
    }

    public static TargetSnapshot entity(UUID entityId, Vec3 position) {
        // Optional.of throws on a null id; use at() for a position-only target.
        return new TargetSnapshot(Optional.of(entityId), position);
    }

    public static TargetSnapshot at(Vec3 position) {
        return new TargetSnapshot(Optional.empty(), position);
    }

    public void save(CompoundTag tag) {
        // The entity key is written only when an id exists. load checks for that key to decide
        // between an entity target and a position-only one.
        entityId.ifPresent(id -> tag.m_128362_(ENTITY_TAG, id));
        tag.m_128347_(X_TAG, position.f_82479_);
        tag.m_128347_(Y_TAG, position.f_82480_);
        tag.m_128347_(Z_TAG, position.f_82481_);
    }

    public static TargetSnapshot load(CompoundTag tag) {
        Optional<UUID> id = tag.m_128403_(ENTITY_TAG)
                ? Optional.of(tag.m_128342_(ENTITY_TAG))
                : Optional.empty();
        Vec3 pos = new Vec3(
                tag.m_128459_(X_TAG),
                tag.m_128459_(Y_TAG),
                tag.m_128459_(Z_TAG));
        return new TargetSnapshot(id, pos);
    }
}
