/*
 * Holds the target of a delayed attack as an optional entity UUID and a position, written to and
 * read from four keys of a CompoundTag.
 */
package net.ixvara.ce.weapon;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Target capture for attacks that outlive the moment the player pressed the
 * button: an optional entity id plus a position, savable to NBT.
 */
public record TargetSnapshot(Optional<UUID> entityId, Vec3 position) {

    private static final String ENTITY_TAG = "TargetEntity";
    private static final String X_TAG = "TargetX";
    private static final String Y_TAG = "TargetY";
    private static final String Z_TAG = "TargetZ";

    /**
     * Null arguments become an empty id and Vec3.f_82478_, so neither component is ever null.
     */
    public TargetSnapshot {
        entityId = entityId == null ? Optional.empty() : entityId;
        position = position == null ? Vec3.f_82478_ : position;
    }

    /**
     * Optional.of throws on a null id; use at for targets that are only a position.
     */
    public static TargetSnapshot entity(UUID entityId, Vec3 position) {
        return new TargetSnapshot(Optional.of(entityId), position);
    }

    public static TargetSnapshot at(Vec3 position) {
        return new TargetSnapshot(Optional.empty(), position);
    }

    /**
     * Writes into the caller's tag: the entity key only when an id is present, the three
     * coordinates always.
     */
    public void save(CompoundTag tag) {
        this.entityId.ifPresent(id -> tag.m_128362_(ENTITY_TAG, id));
        tag.m_128347_(X_TAG, this.position.f_82479_);
        tag.m_128347_(Y_TAG, this.position.f_82480_);
        tag.m_128347_(Z_TAG, this.position.f_82481_);
    }

    /**
     * An id is read only when the check on ENTITY_TAG passes, so a snapshot saved without one
     * loads with an empty id.
     */
    public static TargetSnapshot load(CompoundTag tag) {
        Optional<UUID> id = tag.m_128403_(ENTITY_TAG)
                ? Optional.of(tag.m_128342_(ENTITY_TAG))
                : Optional.empty();
        return new TargetSnapshot(id, new Vec3(
                tag.m_128459_(X_TAG),
                tag.m_128459_(Y_TAG),
                tag.m_128459_(Z_TAG)));
    }
}
