/*
 * Chain-lightning helpers. They pick extra targets near a primary hit, scale the extra damage from
 * the primary's, and list arcs from dragon to primary and from primary to each extra. Range,
 * target count, cooldown and damage scale come from the active balance data, or from defaults.
 */
package net.ixvara.ce.weapon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.ixvara.ce.data.MechaBalance;
import net.minecraft.util.Mth;

public final class LightningDischarge {
    private LightningDischarge() {
    }

    public record Candidate<T>(T value, int entityId, double distance, boolean excluded) {
    }

    public record Edge(int fromId, int toId) {
    }

    public static <T> List<T> select(List<Candidate<T>> candidates, double range, int maxExtra) {
        if (candidates == null || range <= 0.0 || maxExtra <= 0) return List.of();
        // Keeps non-excluded candidates within range (inclusive), nearest first, with ties broken
        // by the lower entity id so the order is stable. Then it takes up to maxExtra values.
        return candidates.stream()
                .filter(candidate -> !candidate.excluded() && candidate.distance() <= range)
                .sorted(Comparator.comparingDouble(Candidate<T>::distance).thenComparingInt(Candidate::entityId))
                .limit(maxExtra)
                .map(Candidate::value)
                .toList();
    }

    public static float secondaryDamage(float actualPrimary, float scale) {
        // Zero when the primary did no damage or the scale isn't positive. A primary of 10 with
        // scale 0.5 gives 5.
        return actualPrimary <= 0.0F || scale <= 0.0F ? 0.0F : actualPrimary * scale;
    }

    public static float range(int stage) {
        MechaBalance.LightningDischarge cfg = config();
        int normalized = Mth.m_14045_(stage, 1, 5);
        // Linear from rangeMin at stage 1 to rangeMax at stage 5, with the stage clamped.
        return cfg.rangeMin() + (cfg.rangeMax() - cfg.rangeMin()) * (normalized - 1) / 4.0F;
    }

    public static int maxTargets() {
        return Math.max(0, config().targets());
    }

    public static boolean consumeCooldownOnHit(float actualPrimary) {
        // The cooldown is spent only when the primary hit dealt damage.
        return actualPrimary > 0.0F;
    }

    public static List<Edge> arcs(int dragonKey, int primaryKey, List<Integer> extraKeys) {
        // The first edge runs from dragon to primary, and every extra hangs off the primary, not
        // off one another. A null extra list yields only the first edge.
        List<Edge> out = new ArrayList<>();
        out.add(new Edge(dragonKey, primaryKey));
        if (extraKeys != null) for (int key : extraKeys) out.add(new Edge(primaryKey, key));
        return List.copyOf(out);
    }

    public static int cooldownTicks() {
        return Math.max(0, config().cooldownTicks());
    }

    public static float damageScale() {
        return Math.max(0.0F, config().damageScale());
    }

    private static MechaBalance.LightningDischarge config() {
        MechaBalance active = MechaBalance.active();
        // Falls back to the defaults when no balance is active or it has no specials section.
        return active == null || active.specials() == null ? MechaBalance.LightningDischarge.DEFAULT : active.specials().lightningDischarge();
    }
}
