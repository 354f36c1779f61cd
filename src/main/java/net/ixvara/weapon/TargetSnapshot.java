package net.ixvara.weapon;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Immutable firing target for the multishot weapons: an optional
 * entity id plus a fixed position.
 *
 * <p>Saved directly on the given tag under the {@code TargetEntity},
 * {@code TargetX}, {@code TargetY} and {@code TargetZ} keys.
 */
public record TargetSnapshot(Optional<UUID> entityId, Vec3 position) {
    private static final String ENTITY_TAG = "TargetEntity";
    private static final String X_TAG = "TargetX";
    private static final String Y_TAG = "TargetY";
    private static final String Z_TAG = "TargetZ";

    public TargetSnapshot {
        // Nulls are normalized, so both fields are never null after construction.
        entityId = entityId == null ? Optional.empty() : entityId;
        // A missing position becomes the origin.
        position = position == null ? Vec3.ZERO : position;
    }

    /** A locked creature; position is its current centre. */
    public static TargetSnapshot entity(UUID entityId, Vec3 position) {
        return new TargetSnapshot(Optional.of(entityId), position);
    }

    /** A plain point with no entity. */
    public static TargetSnapshot at(Vec3 position) {
        return new TargetSnapshot(Optional.empty(), position);
    }

    public void save(CompoundTag tag) {
        // Without an entity the key is left out, so load reads the snapshot back with no entity
        // id.
        entityId.ifPresent(uuid -> tag.putUUID(ENTITY_TAG, uuid));
        tag.putDouble(X_TAG, position.x);
        tag.putDouble(Y_TAG, position.y);
        tag.putDouble(Z_TAG, position.z);
    }

    public static TargetSnapshot load(CompoundTag tag) {
        // Missing coordinate keys read back as 0, so a tag without a saved snapshot loads as a
        // plain point at the origin.
        Optional<UUID> id = tag.hasUUID(ENTITY_TAG)
                ? Optional.of(tag.getUUID(ENTITY_TAG))
                : Optional.empty();
        return new TargetSnapshot(
                id,
                new Vec3(tag.getDouble(X_TAG), tag.getDouble(Y_TAG), tag.getDouble(Z_TAG))
        );
    }
}
