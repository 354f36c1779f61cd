/*
 * Builds the shard spawn points and launch velocities for the ice-shell burst, spread over the
 * given boxes. The caller's random supplier is read three times per shard in a fixed order, so a
 * repeated number sequence gives the same shard list.
 */
package net.ixvara.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Deterministic cubical ice-shell burst. */
public final class CryoBurst {

    private CryoBurst() {
    }

    public record Shard(Vec3 position, Vec3 velocity) {
    }

    /**
     * Full-strength burst: intensity 1 gives the whole stage density.
     */
    public static List<Shard> sample(List<AABB> parts, int stage, DoubleSupplier random) {
        return sample(parts, stage, random, 1.0F);
    }

    public static List<Shard> sample(List<AABB> parts, int stage, DoubleSupplier random, float intensity) {
        // No boxes or a non-positive intensity yields an empty list. Otherwise, stage 3 at
        // intensity 0.5 gives round(144 × 0.5) = 72 shards, and stage 0 clamps to 1 for 96.
        if (parts.isEmpty() || intensity <= 0.0F) return List.of();
        // Shard count grows with the dragon stage and is scaled by intensity, with a floor of 8.
        int density = 72 + Math.clamp(stage, 1, 5) * 24;
        int count = Math.max(8, Math.round(density * intensity));
        List<Shard> shards = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Shards are dealt round-robin over the boxes, so each box gets about the same share.
            AABB part = parts.get(i % parts.size());
            // A uniform height in [-1, 1] plus a uniform angle gives a direction spread evenly
            // over the unit sphere.
            double y = random.getAsDouble() * 2.0 - 1.0;
            double angle = random.getAsDouble() * Math.PI * 2.0;
            double radial = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            Vec3 normal = new Vec3(Math.cos(angle) * radial, y, Math.sin(angle) * radial);
            // Push the random unit direction out to the surface of this part's box.
            double largest = Math.max(Math.max(Math.abs(normal.x), Math.abs(normal.y)), Math.abs(normal.z));
            // Dividing by the largest component makes that component ±1, so the point lands on a
            // face of the box rather than inside it.
            Vec3 position = part.getCenter().add(normal.multiply(part.getXsize() / 2.0, part.getYsize() / 2.0,
                    part.getZsize() / 2.0).scale(1.0 / largest));
            Vec3 velocity = normal.scale((0.55 + random.getAsDouble() * 0.4) * (0.45 + 0.55 * intensity))
                    .add(0.0, 0.12 * intensity, 0.0);
            shards.add(new Shard(position, velocity));
        }
        return List.copyOf(shards);
    }
}
