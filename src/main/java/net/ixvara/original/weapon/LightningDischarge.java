package net.ixvara.original.weapon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.ixvara.original.data.MechaBalance;
import net.minecraft.util.Mth;

/**
 * Deterministic policy for the dragon-anchored lightning relay.
 */
public final class LightningDischarge {
    private LightningDischarge() {
    }

    public record Candidate<T>(T value, int entityId, double distance, boolean excluded) {
    }

    public record Edge(int fromId, int toId) {
    }

    /** Nearest non-excluded candidates in range, ties broken by entity id; the input is not mutated. */
    public static <T> List<T> select(List<Candidate<T>> candidates, double range, int maxTargets) {
        // Null input, a non-positive range or a non-positive target count gives an empty list.
        if (candidates == null || range <= 0.0D || maxTargets <= 0) return List.of();
        // The range check is inclusive, and equal distances are ordered by ascending entity id, so
        // picks stay deterministic.
        return candidates.stream()
            .filter(c -> !c.excluded() && c.distance() <= range)
            .sorted(Comparator.comparingDouble(Candidate<T>::distance).thenComparingInt(Candidate::entityId))
            .limit(maxTargets)
            .map(Candidate::value)
            .toList();
    }

    /** Secondary damage scaled from the primary hit. */
    public static float secondaryDamage(float actualPrimaryDamage, float scale) {
        if (actualPrimaryDamage <= 0.0F || scale <= 0.0F) return 0.0F;
        return actualPrimaryDamage * scale;
    }

    public static float range(int stage) {
        MechaBalance.LightningDischarge config = config();
        int clamped = Mth.m_14045_(stage, 1, 5);
        // Stage is clamped to 1-5; stage 1 gives rangeMin and stage 5 rangeMax.
        return config.rangeMin() + (config.rangeMax() - config.rangeMin()) * (clamped - 1) / 4.0F;
    }

    public static int maxTargets() {
        // Negative configured values read as zero.
        return Math.max(0, config().targets());
    }

    /** Missing a target must not start the cooldown; only an effective primary hit does. */
    public static boolean consumeCooldownOnHit(float actualPrimaryDamage) {
        return actualPrimaryDamage > 0.0F;
    }

    /** Dragon anchor to primary, then primary to each secondary. */
    public static List<Edge> arcs(int dragonId, int primaryId, List<Integer> secondaryIds) {
        List<Edge> edges = new ArrayList<>();
        // The dragon-to-primary arc always comes first, even with no secondaries.
        edges.add(new Edge(dragonId, primaryId));
        if (secondaryIds != null) {
            // Every secondary arcs from the primary, not from one another.
            for (int id : secondaryIds) edges.add(new Edge(primaryId, id));
        }
        return List.copyOf(edges);
    }

    public static int cooldownTicks() {
        return Math.max(0, config().cooldownTicks());
    }

    public static float damageScale() {
        return Math.max(0.0F, config().damageScale());
    }

    private static MechaBalance.LightningDischarge config() {
        MechaBalance active = MechaBalance.active();
        // Falls back to the defaults when no balance, or no specials section, is loaded.
        return active == null || active.specials() == null
            ? MechaBalance.LightningDischarge.DEFAULT
            : active.specials().lightningDischarge();
    }
}
