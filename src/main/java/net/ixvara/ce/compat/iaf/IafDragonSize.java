package net.ixvara.ce.compat.iaf;

/** Ice and Fire's dragon size curve per growth stage and age. */
public final class IafDragonSize {
    private static final float[][] GROWTH = {
            {1F, 3F}, {3F, 7F}, {7F, 12.5F}, {12.5F, 20F}, {20F, 30F}
    };

    private IafDragonSize() {}

    public static float renderSize(int tier, int ageInDays) {
        // Tier is clamped to 1..5; each row gives the start and end size of one stage.
        float[] size = GROWTH[Math.max(1, Math.min(5, tier)) - 1];
        // Each stage spans 25 days, e.g. tier 2 grows by 0.16 per day from 3 to 7.
        float step = (size[1] - size[0]) / 25F;
        // Past 125 days the size is the final size of the clamped stage.
        if (ageInDays > 125) return size[0] + step * 25;
        // Age is counted from the start of the stage, e.g. tier 3 at day 60 gives 7 + 0.22 * 10 =
        // 9.2. Ages outside the stage range go below the start or beyond the end.
        int ageFactor = tier > 1 ? ageInDays - 25 * (tier - 1) : ageInDays;
        return size[0] + step * ageFactor;
    }

    /** Render size relative to a base model size of three. */
    public static float modelScale(int tier, int ageInDays) {
        return renderSize(tier, ageInDays) / 3F;
    }
}
