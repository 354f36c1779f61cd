package net.ixvara.compat.iaf;

import com.iafenvoy.iceandfire.entity.util.dragon.DragonSize;

/**
 * The dragon render-size curve, computed from {@link DragonSize}.
 */
public final class IafDragonSize {
    private IafDragonSize() {
    }

    /**
     * The render size a dragon of {@code tier} has at {@code ageInDays}, along
     * {@link DragonSize}'s curve; ages past 125 days use the full size.
     *
     * @param tier      the dragon's growth stage
     * @param ageInDays the dragon's age in days
     * @return the render size
     */
    public static float renderSize(int tier, int ageInDays) {
        DragonSize size = DragonSize.getSize(tier);
        // Each stage spans 25 days, so step is the size gained per day; for example, step() 2.5
        // gives 0.1 per day.
        float step = size.step() / 25.0F;
        // Past 125 days the size is held at the stage's full growth, x0 + step().
        if (ageInDays > 125) {
            return size.x0() + step * 25.0F;
        }
        // Age is counted from the start of the stage; at tier 3 and day 60, ageFactor is 60 - 50 =
        // 10.
        int ageFactor = tier > 1 ? ageInDays - 25 * (tier - 1) : ageInDays;
        return size.x0() + step * ageFactor;
    }

    /**
     * The uniform model scale for a dragon at this tier and age: the render
     * size divided by three.
     *
     * @param tier      the dragon's growth stage
     * @param ageInDays the dragon's age in days
     * @return the uniform model scale
     */
    public static float modelScale(int tier, int ageInDays) {
        // For example, a render size of 4.5 gives a model scale of 1.5.
        return renderSize(tier, ageInDays) / 3.0F;
    }
}
