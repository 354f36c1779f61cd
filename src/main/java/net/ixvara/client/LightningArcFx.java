/*
 * Keeps a shared list of short-lived lightning arcs per dragon and sprays spark particles along
 * each new arc's path. Render code calls the per-dragon lookup, which first prunes arcs past their
 * six-tick life.
 */
package net.ixvara.client;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.weapon.LightningSparkPath;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Short client-only lightning arcs between two entities. */
public final class LightningArcFx {
    public static final int LIFE_TICKS = 6;

    private static final List<Arc> ARCS = new ArrayList<>();

    private LightningArcFx() {}

    public static void add(int dragonId, int fromId, int toId, long seed) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The arc is recorded before the entity lookup, so it is kept even when an endpoint isn't
        // loaded and no particles are spawned.
        ARCS.add(new Arc(dragonId, fromId, toId, seed, mc.level.getGameTime()));

        Entity a = mc.level.getEntity(fromId);
        Entity b = mc.level.getEntity(toId);
        if (a == null || b == null) return;

        // Both endpoints sit at 55% of the entity's height.
        Vec3 from = a.position().add(0, a.getBbHeight() * 0.55, 0);
        Vec3 to = b.position().add(0, b.getBbHeight() * 0.55, 0);
        for (Vec3 point : LightningSparkPath.points(from, to, 8)) {
            mc.level.addParticle(ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z, 0.0, 0.06, 0.0);
            mc.level.addParticle(ParticleTypes.END_ROD, point.x, point.y, point.z, 0.0, 0.03, 0.0);
        }
    }

    /**
     * True while a one-shot arc started at {@code createdTick} is still inside its visual lifetime.
     */
    public static boolean isActive(long createdTick, long gameTime, int lifeTicks) {
        // Created at tick 100 with a life of 6, the arc is live for ticks 100 to 105; a negative
        // life counts as zero.
        return gameTime >= createdTick && gameTime - createdTick < Math.max(0, lifeTicks);
    }

    /**
     * Drops expired arcs for every dragon, then returns the live arcs of the given dragon.
     */
    public static List<Arc> forDragon(int dragonId) {
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, every stored arc is dropped.
        if (mc.level == null) {
            ARCS.clear();
            return List.of();
        }
        long gameTime = mc.level.getGameTime();
        ARCS.removeIf(arc -> !isActive(arc.createdTick(), gameTime, LIFE_TICKS));
        return ARCS.stream().filter(arc -> arc.dragonId() == dragonId).toList();
    }

    public record Arc(int dragonId, int fromId, int toId, long seed, long createdTick) {}
}
