/*
 * Keeps a static list of short-lived lightning arcs between entities for the client. add() records
 * an arc stamped with the current world tick and, when both endpoints are loaded, spawns particles
 * along a jagged path between their mid-heights. forDragon() is the only place expired arcs are
 * pruned; it then returns the live arcs owned by one dragon.
 */
package net.ixvara.ce.client;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.ce.weapon.LightningSparkPath;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class LightningArcFx {
    public static final int LIFE_TICKS = 6;

    private static final List<Arc> ARCS = new ArrayList<>();

    private LightningArcFx() {}

    /**
     * Active for ticks createdTick up to but not including createdTick + lifeTicks. A negative
     * life is treated as 0, so it is never active, and a tick earlier than creation also counts as
     * inactive.
     */
    public static boolean isActive(long createdTick, long now, int lifeTicks) {
        return now >= createdTick && now - createdTick < Math.max(0, lifeTicks);
    }

    public static void add(int dragonId, int fromId, int toId, long seed) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            return;
        }

        // The arc is recorded before the endpoint check, so it is kept even when one end isn't
        // loaded yet.
        ARCS.add(new Arc(dragonId, fromId, toId, seed, client.f_91073_.m_46467_()));

        Entity from = client.f_91073_.m_6815_(fromId);
        Entity to = client.f_91073_.m_6815_(toId);
        if (from == null || to == null) {
            return;
        }

        // Both ends sit at 55% of their entity's height.
        Vec3 start = from.m_20182_().m_82520_(0.0, from.m_20206_() * 0.55, 0.0);
        Vec3 end = to.m_20182_().m_82520_(0.0, to.m_20206_() * 0.55, 0.0);
        // Two particles are spawned at each point of the path, both drifting slightly upward.
        for (Vec3 point : LightningSparkPath.points(start, end, 8)) {
            client.f_91073_.m_7106_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 0.0, 0.06, 0.0);
            client.f_91073_.m_7106_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 0.0, 0.03, 0.0);
        }
    }

    public static List<Arc> forDragon(int dragonId) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            // Without a world, every stored arc is dropped so none carry over into the next world.
            ARCS.clear();
            return List.of();
        }

        long now = client.f_91073_.m_46467_();
        ARCS.removeIf(arc -> !isActive(arc.createdTick(), now, LIFE_TICKS));
        // Returns a snapshot list; the stored arcs are not exposed.
        return ARCS.stream().filter(arc -> arc.dragonId() == dragonId).toList();
    }

    public record Arc(int dragonId, int fromId, int toId, long seed, long createdTick) {}
}
