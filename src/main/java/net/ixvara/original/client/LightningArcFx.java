/*
 * Keeps a client-side list of short-lived lightning arcs between entities. add stamps each arc
 * with the current game time and at once spawns two particle kinds along a path between the two
 * entities. forDragon prunes expired arcs and returns those for one dragon id. The shared static
 * list is touched only by these two methods.
 */
package net.ixvara.original.client;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.original.weapon.LightningSparkPath;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class LightningArcFx {
    public static final int LIFE_TICKS = 6;
    private static final List<Arc> ARCS = new ArrayList<>();

    private LightningArcFx() {
    }

    /**
     * An arc is active for lifeTicks ticks starting at createdTick. An arc created at 100 with a
     * life of 6 is active from 100 to 105, not at 106 and not before 100. A negative life counts
     * as 0.
     */
    public static boolean isActive(long createdTick, long currentTick, int lifeTicks) {
        return currentTick >= createdTick && currentTick - createdTick < Math.max(0, lifeTicks);
    }

    public static void add(int dragonId, int sourceId, int targetId, long seed) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        // The arc is recorded even when either entity is not loaded; only the particles are
        // skipped.
        ARCS.add(new Arc(dragonId, sourceId, targetId, seed, minecraft.f_91073_.m_46467_()));
        Entity source = minecraft.f_91073_.m_6815_(sourceId);
        Entity target = minecraft.f_91073_.m_6815_(targetId);
        if (source == null || target == null) {
            return;
        }
        // Particles run between points at 55% of each entity's height above its position.
        Vec3 from = source.m_20182_().m_82520_(0.0, source.m_20206_() * 0.55, 0.0);
        Vec3 to = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        for (Vec3 point : LightningSparkPath.points(from, to, 8)) {
            minecraft.f_91073_.m_7106_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 0.0, 0.06, 0.0);
            minecraft.f_91073_.m_7106_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 0.0, 0.03, 0.0);
        }
    }

    public static List<Arc> forDragon(int dragonId) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            // With no level loaded, stored arcs are discarded rather than kept for later.
            ARCS.clear();
            return List.of();
        }
        long now = minecraft.f_91073_.m_46467_();
        // Expired arcs are removed for every dragon, not only the one requested.
        ARCS.removeIf(arc -> !isActive(arc.createdTick(), now, LIFE_TICKS));
        return ARCS.stream().filter(arc -> arc.dragonId() == dragonId).toList();
    }

    public record Arc(int dragonId, int fromId, int toId, long seed, long createdTick) {
    }
}
