/*
 * Generates burst shards spread round-robin over the given boxes. Each shard takes a random
 * direction on the unit sphere, is placed where that direction meets its box's surface, and moves
 * outward along it with an upward lift. The random source is injected and is drawn three times per
 * shard.
 */
package net.ixvara.original.weapon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Samples the shard positions and velocities of the armor-break burst.
 * Keeping the random distribution separate from particle emission makes it testable.
 */
public final class CryoBurst {
    private CryoBurst() {
    }

    public record Shard(Vec3 position, Vec3 velocity) {
    }

    public static List<Shard> sample(List<AABB> parts, int stage, DoubleSupplier random) {
        return sample(parts, stage, random, 1.0F);
    }

    public static List<Shard> sample(List<AABB> parts, int stage, DoubleSupplier random, float intensity) {
        if (parts.isEmpty() || intensity <= 0.0F) return List.of();
        // Stage is clamped to 1-5, so at intensity 1 the count runs from 96 to 192; at intensity
        // 0.05, stage 1 gives round(4.8) = 5, which is raised to the minimum of 8.
        int count = Math.max(8, Math.round((72 + Math.max(1, Math.min(5, stage)) * 24) * intensity));
        List<Shard> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            AABB box = parts.get(i % parts.size());
            // A uniform y in [-1, 1] together with a uniform angle gives a uniform point on the
            // unit sphere.
            double y = random.getAsDouble() * 2.0D - 1.0D;
            double angle = random.getAsDouble() * Math.PI * 2.0D;
            double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            Vec3 direction = new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal);
            // Project the random direction onto the surface of the part's box.
            double edge = Math.max(Math.max(Math.abs(direction.f_82479_), Math.abs(direction.f_82480_)),
                Math.abs(direction.f_82481_));
            Vec3 scaled = direction.m_82542_(
                box.m_82362_() / 2.0D,
                box.m_82376_() / 2.0D,
                box.m_82385_() / 2.0D
            );
            // Dividing by the largest absolute component stretches the direction until one axis
            // reaches the box half-extent.
            Vec3 position = box.m_82399_().m_82549_(scaled.m_82490_(1.0D / edge));
            // Speed is 0.55-0.95 times (0.45 + 0.55 * intensity), which is exactly 0.55-0.95 at
            // intensity 1, plus 0.12 * intensity upward.
            Vec3 velocity = direction.m_82490_((0.55D + random.getAsDouble() * 0.4D)
                * (0.45D + intensity * 0.55D))
                .m_82520_(0.0D, 0.12D * intensity, 0.0D);
            out.add(new Shard(position, velocity));
        }
        return List.copyOf(out);
    }
}
