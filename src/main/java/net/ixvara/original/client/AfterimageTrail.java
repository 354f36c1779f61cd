/*
 * Pure helpers for an afterimage trail during the lightning special: when to record, how far apart
 * ghosts must be, which samples survive, and each ghost's alpha and color. Callers hold an
 * immutable list of Sample snapshots and replace it with what prune and record return. Timing is
 * in ticks, with each bornTick compared against the caller's current tick, and color follows
 * overall progress across the charge and buff phases through a four-stop gradient.
 */
package net.ixvara.original.client;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.original.weapon.SpecialMachine;
import net.ixvara.original.weapon.SpecialPhase;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class AfterimageTrail {
    public static final int GHOSTS = 4;

    /**
     * Minimum tick gap between captures, enforced by shouldCapture.
     */
    public static final int INTERVAL_TICKS = 3;

    /**
     * Age at which prune drops a ghost and fadeAlpha returns 0.
     */
    public static final int LIFE_TICKS = 18;

    private static final int FADE_IN_TICKS = 5;
    private static final int FADE_OUT_TICKS = 8;

    /**
     * RGB gradient stops spaced evenly by tint: progress 0 gives the first row and 1 gives the
     * last.
     */
    private static final int[][] STOPS = {
            {110, 255, 210},
            {48, 210, 96},
            {168, 72, 255},
            {48, 128, 255},
    };

    private AfterimageTrail() {
    }

    public record Sample(Vec3 position, float yRot, float pitch, float[] pose, int bornTick) {
    }

    /**
     * During the charge phase every tick qualifies; during the buff phase only while squared speed
     * exceeds 0.0025, that is speed above 0.05.
     */
    public static boolean shouldRecord(SpecialPhase phase, double speedSqr) {
        if (phase == SpecialPhase.LIGHTNING_CHARGE) {
            return true;
        }
        return phase == SpecialPhase.LIGHTNING_BUFF && speedSqr > 0.0025D;
    }

    /**
     * Keeps the trail alive after recording stops while ghosts remain, so the existing ones can
     * fade out.
     */
    public static boolean shouldKeepTrail(SpecialPhase phase, double speedSqr, boolean hasGhosts) {
        return shouldRecord(phase, speedSqr) || hasGhosts;
    }

    public static boolean shouldCapture(int tickCount, int lastCaptureTick) {
        // Integer.MIN_VALUE marks "never captured"; testing it first avoids tickCount - MIN_VALUE,
        // which overflows for positive counts.
        if (lastCaptureTick == Integer.MIN_VALUE) {
            return true;
        }
        return tickCount - lastCaptureTick >= INTERVAL_TICKS;
    }

    /**
     * The floor is 2.85; wider bodies scale at 0.55 times the width, which passes the floor above
     * a width of about 5.18, and negative widths count as 0.
     */
    public static float minDistance(float bodyWidth) {
        return Math.max(2.85F, Math.max(0.0F, bodyWidth) * 0.55F);
    }

    public static boolean farEnough(Vec3 ghost, Vec3 now) {
        // Width 2.0 stays on the 2.85 floor.
        return farEnough(ghost, now, 2.0F);
    }

    public static boolean farEnough(Vec3 ghost, Vec3 now, float bodyWidth) {
        if (ghost == null || now == null) {
            return false;
        }
        float min = minDistance(bodyWidth);
        return ghost.m_82557_(now) >= min * min;
    }

    /**
     * Returns 0 within a quarter of the minimum distance and rises linearly to 1 at the full
     * minimum. Example with min 2.85: distance 0.7125 gives 0, 1.78 gives about 0.5, 2.85 gives 1;
     * a null position gives 0.
     */
    public static float proximityFade(Vec3 ghost, Vec3 now, float bodyWidth) {
        if (ghost == null || now == null) {
            return 0.0F;
        }
        float min = minDistance(bodyWidth);
        double distance = Math.sqrt(ghost.m_82557_(now));
        return Mth.m_14036_((float) ((distance - min * 0.25D) / (min * 0.75D)), 0.0F, 1.0F);
    }

    /**
     * Multiplies a 5-tick fade-in by an 8-tick fade-out across the 18-tick life. Example with base
     * 200: age 0 gives 0, age 2 gives 200 x 0.4 = 80, and age 12 gives 200 x 6/8 = 150.
     */
    public static int fadeAlpha(int ageTicks, int baseAlpha) {
        if (ageTicks < 0 || ageTicks >= LIFE_TICKS) {
            return 0;
        }
        float fadeIn = Mth.m_14036_(ageTicks / (float) FADE_IN_TICKS, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((LIFE_TICKS - ageTicks) / (float) FADE_OUT_TICKS, 0.0F, 1.0F);
        return Math.round(Mth.m_14045_(baseAlpha, 0, 255) * fadeIn * fadeOut);
    }

    /**
     * Keeps samples younger than LIFE_TICKS in their original order as an immutable list; null or
     * empty input gives an empty list.
     */
    public static List<Sample> prune(List<Sample> previous, int nowTick) {
        if (previous == null || previous.isEmpty()) {
            return List.of();
        }
        List<Sample> out = new ArrayList<>(previous.size());
        for (Sample sample : previous) {
            if (nowTick - sample.bornTick() < LIFE_TICKS) {
                out.add(sample);
            }
        }
        return List.copyOf(out);
    }

    /**
     * Appends next, then drops the oldest entries until at most max remain, with max below 1
     * counting as 1. Example: 4 samples with max 4 give the newest 4. Unlike prune, previous must
     * not be null.
     */
    public static List<Sample> record(List<Sample> previous, Sample next, int max) {
        int cap = Math.max(1, max);
        List<Sample> out = new ArrayList<>(previous.size() + 1);
        out.addAll(previous);
        out.add(next);
        int extra = out.size() - cap;
        if (extra > 0) {
            return List.copyOf(out.subList(extra, out.size()));
        }
        return List.copyOf(out);
    }

    /**
     * Puts charge and buff on one 0..1 scale, with durations below 1 raised to 1 so the division
     * never hits zero. Example: charge 20, buff 60, 20 ticks into buff gives (20 + 20) / 80 = 0.5;
     * any other phase gives 0.
     */
    public static float progress(SpecialPhase phase, float phaseTicks) {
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

    /**
     * The oldest ghost gets 70 and the newest 140, spaced linearly; a lone ghost gets 110.
     * Example: count 3 gives 70, 105, 140.
     */
    public static int alpha(int indexFromOldest, int count) {
        if (count <= 1) {
            return 110;
        }
        float t = Mth.m_14036_(indexFromOldest / (float) (count - 1), 0.0F, 1.0F);
        return Math.round(70.0F + t * 70.0F);
    }

    /**
     * Spreads progress over the three gaps between the four stops, capping index so progress 1
     * uses the last pair with frac 1. Example: progress 0.5 gives t 1.5 and index 1, halfway
     * between the second and third stops, which is (108, 141, 176); alpha is clamped to 0..255.
     */
    public static int tint(float progress, int alpha) {
        float t = Mth.m_14036_(progress, 0.0F, 1.0F) * (STOPS.length - 1);
        int index = Math.min(STOPS.length - 2, (int) t);
        float frac = t - index;
        int red = Math.round(Mth.m_14179_(frac, STOPS[index][0], STOPS[index + 1][0]));
        int green = Math.round(Mth.m_14179_(frac, STOPS[index][1], STOPS[index + 1][1]));
        int blue = Math.round(Mth.m_14179_(frac, STOPS[index][2], STOPS[index + 1][2]));
        return FastColor.ARGB32.m_13660_(Mth.m_14045_(alpha, 0, 255), red, green, blue);
    }
}
