/*
 * Selects secondary lightning targets, scales their damage, and lists the arc edges to draw.
 * Range, target limit, cooldown and damage scale come from the active balance config, or from the
 * defaults when none is loaded. Targets come only from the candidate list the caller passes in.
 */
package net.ixvara.weapon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.ixvara.data.MechaBalance;
import net.minecraft.util.Mth;

/** Discharge target/cooldown/edge math. Targets enter as explicitly supplied candidates. */
public final class LightningDischarge {
    private LightningDischarge() {
    }

    /**
     * The caller fills in distance and exclusion; entityId is used as the tie-breaker when
     * sorting.
     */
    public record Candidate<T>(T value, int entityId, double distance, boolean excluded) {
    }

    /**
     * Drops excluded and out-of-range candidates, sorts nearest first with equal distances ordered
     * by entity id, and keeps at most maxTargets. With a limit of 2 and in-range distances 3, 1
     * and 3 from ids 9 and 4, it returns distance 1, then id 4 at 3.
     */
    public static <T> List<T> select(List<Candidate<T>> candidates, double range, int maxTargets) {
        if (candidates == null || range <= 0.0 || maxTargets <= 0) return List.of();
        return candidates.stream()
                .filter(candidate -> !candidate.excluded() && candidate.distance() <= range)
                .sorted(Comparator.comparingDouble(Candidate<T>::distance).thenComparingInt(Candidate::entityId))
                .limit(maxTargets)
                .map(Candidate::value)
                .toList();
    }

    public static float secondaryDamage(float actualPrimaryDamage, float scale) {
        // Scales the damage the primary really took, so a blocked or zero primary hit gives no
        // secondary damage.
        return actualPrimaryDamage <= 0.0F || scale <= 0.0F ? 0.0F : actualPrimaryDamage * scale;
    }

    public static float range(int stage) {
        MechaBalance.LightningDischarge config = config();
        // Stage is clamped to 1..5 and interpolated in quarter steps; stage 5 gives rangeMax.
        int clamped = Mth.clamp(stage, 1, 5);
        return config.rangeMin()
                + (config.rangeMax() - config.rangeMin()) * (clamped - 1) / 4.0F;
    }

    public static int maxTargets() {
        // A negative configured limit becomes 0, which makes select return an empty list.
        return Math.max(0, config().targets());
    }

    /** The discharge cooldown is only spent when the primary hit dealt damage. */
    public static boolean consumeCooldownOnHit(float actualPrimaryDamage) {
        return actualPrimaryDamage > 0.0F;
    }

    public record Edge(int fromId, int toId) {
    }

    /**
     * The first edge runs from the dragon to the primary, and each secondary hangs off the
     * primary. A null list gives just the one edge.
     */
    public static List<Edge> arcs(int dragonId, int primaryId, List<Integer> secondaryIds) {
        List<Edge> edges = new ArrayList<>();
        edges.add(new Edge(dragonId, primaryId));
        if (secondaryIds != null) for (int id : secondaryIds) edges.add(new Edge(primaryId, id));
        return List.copyOf(edges);
    }

    public static int cooldownTicks() {
        return Math.max(0, config().cooldownTicks());
    }

    public static float damageScale() {
        return Math.max(0.0F, config().damageScale());
    }

    /**
     * Falls back to the defaults when no balance or no specials section is loaded.
     */
    private static MechaBalance.LightningDischarge config() {
        MechaBalance balance = MechaBalance.active();
        return balance == null || balance.specials() == null
                ? MechaBalance.LightningDischarge.DEFAULT : balance.specials().lightningDischarge();
    }
}
