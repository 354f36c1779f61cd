/*
 * Decides when a lightning-phase trail of afterimage samples is recorded and kept, and how each
 * sample fades and is coloured, without touching the world. A caller can use shouldCapture to
 * space captures INTERVAL_TICKS apart. It adds them with record, which keeps only the newest max
 * entries, and drops aged ones with prune once they reach LIFE_TICKS. fadeAlpha, proximityFade and
 * alpha give opacity factors. tint maps progress across the charge and buff phases onto a
 * four-stop colour gradient.
 */
package net.ixvara.client;

import java.util.ArrayList;
import java.util.List;

import net.ixvara.weapon.SpecialMachine;
import net.ixvara.weapon.SpecialPhase;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Pure maths for the lightning-trail afterimages. */
public final class AfterimageTrail {
    public static final int GHOSTS = 4;
    public static final int INTERVAL_TICKS = 3;
    /**
     * Age at which fadeAlpha returns 0 and prune discards a sample.
     */
    public static final int LIFE_TICKS = 18;

    private static final int FADE_IN_TICKS = 5;
    private static final int FADE_OUT_TICKS = 8;
    /**
     * RGB stops that tint blends through evenly, the first at progress 0 and the last at progress
     * 1.
     */
    private static final int[][] STOPS = {
            {110, 255, 210},
            {48, 210, 96},
            {168, 72, 255},
            {48, 128, 255}
    };

    private AfterimageTrail() {
    }

    public record Sample(Vec3 position, float yRot, float pitch, float[] pose, int bornTick) {
    }

    /**
     * The charge phase records even while standing still. The buff phase records only when the
     * squared horizontal speed exceeds 0.0025, which means a speed above 0.05.
     */
    public static boolean shouldRecord(SpecialPhase phase, double horizontalSpeedSqr) {
        if (phase == SpecialPhase.LIGHTNING_CHARGE) {
            return true;
        }
        return phase == SpecialPhase.LIGHTNING_BUFF && horizontalSpeedSqr > 0.0025D;
    }

    /**
     * Existing ghosts keep the trail alive after recording stops, so they can finish fading
     * instead of vanishing.
     */
    public static boolean shouldKeepTrail(SpecialPhase phase, double horizontalSpeedSqr, boolean hasGhosts) {
        return shouldRecord(phase, horizontalSpeedSqr) || hasGhosts;
    }

    public static boolean shouldCapture(int tickCount, int lastCaptureTick) {
        // Integer.MIN_VALUE means nothing has been captured yet, and it is tested first because
        // tickCount - MIN_VALUE would overflow. For example, a last capture at 10 and a tick of 13
        // give 3 >= 3, so it captures.
        return lastCaptureTick == Integer.MIN_VALUE || tickCount - lastCaptureTick >= INTERVAL_TICKS;
    }

    public static float minDistance(float width) {
        // Distance has a floor of 2.85, and wider bodies push it out. Width 6 gives 3.3, width 2
        // gives 1.1 so the floor applies, and a negative width counts as 0.
        return Math.max(2.85F, Math.max(0.0F, width) * 0.55F);
    }

    public static boolean farEnough(Vec3 ghost, Vec3 body) {
        return farEnough(ghost, body, 2.0F);
    }

    public static boolean farEnough(Vec3 ghost, Vec3 body, float width) {
        if (ghost == null || body == null) return false;
        float min = minDistance(width);
        // Both sides are squared, so no square root is needed.
        return ghost.distanceToSqr(body) >= min * min;
    }

    public static float proximityFade(Vec3 ghost, Vec3 body, float width) {
        if (ghost == null || body == null) return 0.0F;
        float min = minDistance(width);
        double distance = Math.sqrt(ghost.distanceToSqr(body));
        // Fade is 0 within a quarter of the minimum distance and rises linearly to 1 at the full
        // minimum. With min 2.85 it is 0 up to 0.7125 and about 0.5 at 1.78.
        return Mth.clamp((float) ((distance - min * 0.25D) / (min * 0.75D)), 0.0F, 1.0F);
    }

    public static int fadeAlpha(int age, int maxAlpha) {
        if (age < 0 || age >= LIFE_TICKS) return 0;
        // The sample fades in over the first 5 ticks and out over the last 8, and the two factors
        // multiply. With maxAlpha 200, age 2 gives 0.4 × 1 = 80 and age 14 gives 1 × 0.5 = 100.
        float in = Mth.clamp(age / (float) FADE_IN_TICKS, 0.0F, 1.0F);
        float out = Mth.clamp((LIFE_TICKS - age) / (float) FADE_OUT_TICKS, 0.0F, 1.0F);
        return Math.round(Mth.clamp(maxAlpha, 0, 255) * in * out);
    }

    public static List<Sample> prune(List<Sample> samples, int gameTime) {
        if (samples == null || samples.isEmpty()) return List.of();
        List<Sample> live = new ArrayList<>(samples.size());
        for (Sample sample : samples) {
            // Samples keep their order. The result is an immutable copy, so the caller's list is
            // never changed.
            if (gameTime - sample.bornTick() < LIFE_TICKS) live.add(sample);
        }
        return List.copyOf(live);
    }

    public static List<Sample> record(List<Sample> samples, Sample next, int max) {
        // A max below 1 is treated as 1, so the newest sample always survives.
        int limit = Math.max(1, max);
        List<Sample> updated = new ArrayList<>(samples.size() + 1);
        updated.addAll(samples);
        updated.add(next);
        int extra = updated.size() - limit;
        // The oldest samples are trimmed from the front. For example, 4 samples with max 4 plus a
        // new one give 5, extra is 1, and the last 4 are kept.
        return extra > 0 ? List.copyOf(updated.subList(extra, updated.size())) : List.copyOf(updated);
    }

    public static float progress(SpecialPhase phase, float phaseTicks) {
        // Durations are floored at 1 so that full is never zero.
        float charge = Math.max(1.0F, SpecialMachine.lightningChargeDuration());
        float buff = Math.max(1.0F, SpecialMachine.lightningBuffDuration());
        float full = charge + buff;
        // Charge and buff are treated as one 0..1 timeline. With charge 20 and buff 60, a buff
        // phaseTicks of 20 gives (20+20)/80 = 0.5. Every other phase gives 0.
        if (phase == SpecialPhase.LIGHTNING_CHARGE) return Mth.clamp(phaseTicks / full, 0.0F, 1.0F);
        if (phase == SpecialPhase.LIGHTNING_BUFF) return Mth.clamp((charge + phaseTicks) / full, 0.0F, 1.0F);
        return 0.0F;
    }

    public static int alpha(int indexFromOldest, int count) {
        // A lone ghost gets a fixed 110. Otherwise opacity rises linearly from 70 for the oldest
        // to 140 for the newest.
        if (count <= 1) return 110;
        float t = Mth.clamp(indexFromOldest / (float) (count - 1), 0.0F, 1.0F);
        return Math.round(70.0F + t * 70.0F);
    }

    public static int tint(float progress, int alpha) {
        float scaled = Mth.clamp(progress, 0.0F, 1.0F) * (STOPS.length - 1);
        // The min keeps progress 1 inside the last segment, so scaled 3 gives left 2 with t 1 and
        // never indexes past the stops.
        int left = Math.min(STOPS.length - 2, (int) scaled);
        float t = scaled - left;
        int r = Math.round(Mth.lerp(t, STOPS[left][0], STOPS[left + 1][0]));
        int g = Math.round(Mth.lerp(t, STOPS[left][1], STOPS[left + 1][1]));
        int b = Math.round(Mth.lerp(t, STOPS[left][2], STOPS[left + 1][2]));
        // Only alpha needs clamping, because r, g and b are blends of in-range stops.
        return FastColor.ARGB32.color(Mth.clamp(alpha, 0, 255), r, g, b);
    }
}
