/*
 * Builds shard particles for a burst around a set of hitbox parts. Each shard gets a random
 * direction, is placed on the surface of one part's box along that direction, and flies outward at
 * a speed scaled by intensity. Parts are used in turn, and the random source comes from the
 * caller.
 */
package net.ixvara.ce.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CryoBurst {
    private CryoBurst() {
    }

    public record Shard(Vec3 position, Vec3 velocity) {
    }

    public static List<Shard> sample(List<AABB> parts, int stage, DoubleSupplier random) {
        // Full-intensity shorthand.
        return sample(parts, stage, random, 1.0F);
    }

    /**
     * Projects every outgoing ray onto the surface of its part's box instead of
     * scattering particles through the hitbox.
     */
    public static List<Shard> sample(List<AABB> parts, int stage, DoubleSupplier random, float intensity) {
        // No parts or a non-positive intensity yields an empty list.
        if (parts.isEmpty() || intensity <= 0.0F) return List.of();
        int normalized = Math.max(1, Math.min(5, stage));
        // Stage clamps to 1..5, and at least 8 shards are always made. Stage 3 at intensity 1
        // gives 72 + 72 = 144 shards.
        int count = Math.max(8, Math.round((72 + normalized * 24) * intensity));
        List<Shard> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            AABB part = parts.get(i % parts.size());
            // A uniform z in [-1, 1], a uniform theta and radial = sqrt(1 - z²) together give a
            // direction uniform on the unit sphere.
            double z = random.getAsDouble() * 2.0 - 1.0;
            double theta = random.getAsDouble() * Math.PI * 2.0;
            double radial = Math.sqrt(Math.max(0.0, 1.0 - z * z));
            Vec3 direction = new Vec3(Math.cos(theta) * radial, z, Math.sin(theta) * radial);
            // Dividing by the largest absolute component stretches the unit direction until it
            // touches a face of the unit cube. Scaling by the half-extents then lands the point on
            // the box face.
            double scale = Math.max(Math.max(Math.abs(direction.f_82479_), Math.abs(direction.f_82480_)), Math.abs(direction.f_82481_));
            Vec3 projected = part.m_82399_().m_82549_(direction.m_82542_(part.m_82362_() / 2.0, part.m_82376_() / 2.0, part.m_82385_() / 2.0).m_82490_(1.0 / scale));
            // Speed is 0.55 to 0.95 times (0.45 + 0.55 × intensity), plus an upward push of 0.12 ×
            // intensity.
            Vec3 velocity = direction.m_82490_((0.55 + random.getAsDouble() * 0.4) * (0.45 + 0.55 * intensity)).m_82520_(0.0, 0.12 * intensity, 0.0);
            out.add(new Shard(projected, velocity));
        }
        return List.copyOf(out);
    }
}
