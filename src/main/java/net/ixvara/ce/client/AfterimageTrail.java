/*
 * Drives a ghost trail behind a moving body during the lightning charge and buff phases. A caller
 * checks `shouldRecord` and `shouldCapture`, then appends a `Sample` with `record`, which caps the
 * list to the newest ghosts. `prune` drops expired ghosts, and both return immutable lists kept
 * oldest first. Rendering combines `fadeAlpha` for age, `alpha` for rank, `proximityFade` for
 * distance from the body, and `tint` driven by `progress` across both phases.
 */
package net.ixvara.ce.client;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.ce.weapon.SpecialMachine;
import net.ixvara.ce.weapon.SpecialPhase;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class AfterimageTrail {
    public static final int GHOSTS = 4;
    public static final int INTERVAL_TICKS = 3;
    public static final int LIFE_TICKS = 18;
    private static final int FADE_IN_TICKS = 5;
    private static final int FADE_OUT_TICKS = 8;
    private static final int[][] STOPS = {
            {110, 255, 210},
            {48, 210, 96},
            {168, 72, 255},
            {48, 128, 255}
    };
    private AfterimageTrail() {}

    /**
     * One captured ghost: where the body was, its facing angles, a pose array held by reference,
     * and the tick it was captured, from which `prune` and `fadeAlpha` measure age.
     */
    public record Sample(
            Vec3 position,
            float yRot,
            float pitch,
            float[] pose,
            int bornTick
    ) {}

    /**
     * Charging always records. The buff phase records only while horizontal speed exceeds 0.05,
     * because 0.0025 is that speed squared.
     */
    public static boolean shouldRecord(SpecialPhase phase, double horizontalSpeedSqr) {
        if (phase == SpecialPhase.LIGHTNING_CHARGE) return true;
        return phase == SpecialPhase.LIGHTNING_BUFF && horizontalSpeedSqr > 0.0025;
    }

    /**
     * After recording stops, the trail stays alive until its last ghost has been pruned.
     */
    public static boolean shouldKeepTrail(SpecialPhase phase, double horizontalSpeedSqr, boolean hasGhosts) {
        return shouldRecord(phase, horizontalSpeedSqr) || hasGhosts;
    }

    public static boolean shouldCapture(int tickCount, int lastCapturedTick) {
        // Integer.MIN_VALUE marks that nothing has been captured yet. Handling it first also keeps
        // the subtraction below from overflowing. Example: a capture at tick 10 allows the next
        // one at tick 13.
        if (lastCapturedTick == Integer.MIN_VALUE) return true;
        return tickCount - lastCapturedTick >= INTERVAL_TICKS;
    }

    /**
     * Never below 2.85, and wide bodies push it out; width 6 gives 3.3. Negative widths count as
     * zero.
     */
    public static float minDistance(float bodyWidth) {
        return Math.max(2.85F, Math.max(0.0F, bodyWidth) * 0.55F);
    }

    /** Overload using a default body width of 2. */
    public static boolean farEnough(Vec3 ghost, Vec3 center) {
        return farEnough(ghost, center, 2.0F);
    }

    public static boolean farEnough(Vec3 ghost, Vec3 center, float bodyWidth) {
        if (ghost == null || center == null) return false;
        float distance = minDistance(bodyWidth);
        // Compares squared distances, so no square root is needed.
        return ghost.m_82557_(center) >= distance * distance;
    }

    /** 0 near the onset sphere, 1 after a comfortable visual separation. */
    public static float proximityFade(Vec3 ghost, Vec3 center, float bodyWidth) {
        if (ghost == null || center == null) return 0.0F;
        float minimum = minDistance(bodyWidth);
        // The fade starts at a quarter of the minimum distance and reaches 1 at the full minimum.
        // Example: width 2 gives a minimum of 2.85, so a distance of 0.71 yields 0, 1.78 yields
        // 0.5, and 2.85 or more yields 1.
        double distance = Math.sqrt(ghost.m_82557_(center));
        return Mth.m_14036_((float) ((distance - minimum * 0.25)
                / (minimum * 0.75)), 0.0F, 1.0F);
    }

    /**
     * Multiplies the clamped alpha by a ramp up over the first 5 ticks and a ramp down over the
     * last 8 of the 18-tick life; ages outside the life give 0. Example with alpha 200: age 2
     * gives 80, ages 5 to 10 give 200, and age 14 gives 100.
     */
    public static int fadeAlpha(int age, int alpha) {
        if (age < 0 || age >= LIFE_TICKS) return 0;
        float in = Mth.m_14036_(age / (float) FADE_IN_TICKS, 0.0F, 1.0F);
        float out = Mth.m_14036_((LIFE_TICKS - age) / (float) FADE_OUT_TICKS, 0.0F, 1.0F);
        return Math.round(Mth.m_14045_(alpha, 0, 255) * in * out);
    }

    public static List<Sample> prune(List<Sample> samples, int tickCount) {
        // Keeps samples younger than LIFE_TICKS in their original order. Null or empty input
        // yields an empty list.
        if (samples == null || samples.isEmpty()) return List.of();
        List<Sample> alive = new ArrayList<>(samples.size());
        for (Sample sample : samples) {
            if (tickCount - sample.bornTick() < LIFE_TICKS) alive.add(sample);
        }
        return List.copyOf(alive);
    }

    public static List<Sample> record(List<Sample> existing, Sample sample, int maxGhosts) {
        // Appends the sample, then drops the oldest entries beyond the cap, which is at least 1.
        // Example: four ghosts with a cap of 4 become five, so the first is removed. `existing`
        // must not be null.
        int limit = Math.max(1, maxGhosts);
        List<Sample> next = new ArrayList<>(existing.size() + 1);
        next.addAll(existing);
        next.add(sample);
        int excess = next.size() - limit;
        return excess > 0 ? List.copyOf(next.subList(excess, next.size())) : List.copyOf(next);
    }

    public static float progress(SpecialPhase phase, float phaseTicks) {
        // Charge and buff share one 0 to 1 scale, so the tint continues across the phase change.
        // Durations are floored at 1 so the division never uses zero. Example: with charge 20 and
        // buff 60, charge tick 10 gives 0.125 and buff tick 10 gives 0.375. Other phases give 0.
        float charge = Math.max(1.0F, SpecialMachine.lightningChargeDuration());
        float buff = Math.max(1.0F, SpecialMachine.lightningBuffDuration());
        float total = charge + buff;
        if (phase == SpecialPhase.LIGHTNING_CHARGE) {
            return Mth.m_14036_(phaseTicks / total, 0.0F, 1.0F);
        }
        if (phase == SpecialPhase.LIGHTNING_BUFF) {
            return Mth.m_14036_((charge + phaseTicks) / total, 0.0F, 1.0F);
        }
        return 0.0F;
    }

    /** Oldest ghosts are faint; newest is quite opaque, while all stay readable. */
    public static int alpha(int indexFromOldest, int count) {
        // Alpha spans 70 to 140 by rank, and a lone ghost gets 110. Example: index 1 of 4 gives
        // 93.
        if (count <= 1) return 110;
        float t = Mth.m_14036_(indexFromOldest / (float) (count - 1), 0.0F, 1.0F);
        return Math.round(70.0F + t * 70.0F);
    }

    /** Interpolates teal -> green -> purple -> blue. */
    public static int tint(float progress, int alpha) {
        // Progress is spread over the three gaps between the four STOPS, and the index cap of 2
        // keeps progress 1 on the last stop with t = 1. Example: 0.5 gives scaled 1.5, a halfway
        // blend of the second and third stops: red 108, green 141, blue 176.
        float scaled = Mth.m_14036_(progress, 0.0F, 1.0F) * (STOPS.length - 1);
        int index = Math.min(STOPS.length - 2, (int) scaled);
        float t = scaled - index;
        int red = Math.round(Mth.m_14179_(t, STOPS[index][0], STOPS[index + 1][0]));
        int green = Math.round(Mth.m_14179_(t, STOPS[index][1], STOPS[index + 1][1]));
        int blue = Math.round(Mth.m_14179_(t, STOPS[index][2], STOPS[index + 1][2]));
        return FastColor.ARGB32.m_13660_(Mth.m_14045_(alpha, 0, 255),
                red, green, blue);
    }
}
