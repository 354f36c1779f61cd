/*
 * Tracks the state of one build site: dragon type and age, one counter per material, the current
 * stage and an activation tick count. The age sets the tier, and the tier sets the material cost.
 * insert accepts only the current stage's material, takes only what is still needed and steps the
 * stage forward at most once. peelLast removes the latest filled material and re-derives the stage
 * from what remains. save and load write and read every field under fixed keys.
 */
package net.ixvara.ce.assembly;

import net.ixvara.ce.data.AssemblyStage;
import net.minecraft.nbt.CompoundTag;

/**
 * The construction ledger for one assembly site.
 *
 * <p>Every deposited material is counted in its own column, and the
 * stage advances once the columns meet the requirement for the
 * dragon's tier.
 */
public final class AssemblyState {

    private String dragonType = "fire";
    /**
     * An age of 75 falls in tier 4, so a new site starts at the tier-4 cost unless the age is
     * changed.
     */
    private int dragonAge = 75;
    private AssemblyStage stage = AssemblyStage.SKELETON;

    private int iron;
    private int redstone;
    private int scales;
    private int flesh;
    private int blood;
    private boolean egg;
    private boolean heart;

    /** Ticks since activation began. */
    private int activationTicks;

    /** Whether the default has already been applied to this site.  Saved
     *  with the rest of the state. */
    private boolean seeded;

    public String dragonType() { return dragonType; }

    public void setDragonType(String dragonType) { this.dragonType = dragonType; }

    public int dragonAge() { return dragonAge; }

    public void setDragonAge(int dragonAge) { this.dragonAge = dragonAge; }

    public boolean isSeeded() { return seeded; }
    public void markSeeded() { this.seeded = true; }

    /** The tier this dragon is currently built to. */
    public int tier() {
        // With the default age of 75, stageOf returns 4.
        return MaterialRequirement.stageOf(dragonAge);
    }

    public MaterialRequirement requirement() {
        // Re-read on every call, so a change of age or of the active balance data changes costs at
        // once.
        return MaterialRequirement.forTier(tier());
    }

    // ------------------------------------------------------------------
    // Ledger
    // ------------------------------------------------------------------

    public AssemblyStage stage() { return stage; }

    public int iron() { return iron; }
    public int redstone() { return redstone; }
    public int scales() { return scales; }
    public int flesh() { return flesh; }
    public int blood() { return blood; }
    public boolean hasEgg() { return egg; }
    public boolean hasHeart() { return heart; }

    /** The material the assembly currently asks for.
     *  {@code null} once nothing more can be added. */
    public Material awaiting() {
        return switch (stage) {
            case SKELETON -> Material.IRON;
            case IRON_FRAME -> Material.REDSTONE;
            // Scales are asked for first, then flesh, then blood, each until its count meets the
            // requirement.
            case REDSTONE_FRAME -> {
                MaterialRequirement need = requirement();
                if (scales < need.scales()) yield Material.SCALE;
                if (flesh < need.flesh()) yield Material.FLESH;
                yield Material.BLOOD;
            }
            case DRACONIC_ARMOR -> Material.EGG;
            case READY_FOR_ACTIVATION -> Material.HEART;
            // Once the heart is in, no further material is asked for.
            case ACTIVATING, ACTIVE -> null;
        };
    }

    public int inserted(Material material) {
        return switch (material) {
            case IRON -> iron;
            case REDSTONE -> redstone;
            case SCALE -> scales;
            case FLESH -> flesh;
            case BLOOD -> blood;
            // The egg and the heart are stored as flags and count as 0 or 1 against a requirement
            // of 1.
            case EGG -> egg ? 1 : 0;
            case HEART -> heart ? 1 : 0;
        };
    }

    public int required(Material material) {
        MaterialRequirement need = requirement();
        return switch (material) {
            case IRON -> need.ironBlocks();
            case REDSTONE -> need.redstone();
            case SCALE -> need.scales();
            case FLESH -> need.flesh();
            case BLOOD -> need.blood();
            case EGG, HEART -> 1;
        };
    }

    /**
     * Add deposits, returning how many items were consumed.
     *
     * @param amount offered quantity; only the useful part is taken
     */
    public int insert(Material material, int amount) {
        // Rejects non-positive amounts and any material other than the one this stage takes.
        if (amount <= 0 || !allows(material)) return 0;
        // Only the shortfall is taken. For example, at tier 4 with 20 of 24 iron already in,
        // offering 10 consumes 4.
        int useful = Math.min(amount, required(material) - inserted(material));
        // A counter that is already full returns 0 and leaves the stage unchanged.
        if (useful <= 0) return 0;
        switch (material) {
            case IRON -> iron += useful;
            case REDSTONE -> redstone += useful;
            case SCALE -> scales += useful;
            case FLESH -> flesh += useful;
            case BLOOD -> blood += useful;
            case EGG -> egg = true;
            case HEART -> heart = true;
        }
        // Advances at most one stage per call. Filling iron moves SKELETON to IRON_FRAME, and
        // redstone must then be inserted separately.
        advanceIfComplete();
        return useful;
    }

    private boolean allows(Material material) {
        return switch (stage) {
            case SKELETON -> material == Material.IRON;
            case IRON_FRAME -> material == Material.REDSTONE;
            case REDSTONE_FRAME -> material == Material.SCALE
                    || material == Material.FLESH
                    || material == Material.BLOOD;
            case DRACONIC_ARMOR -> material == Material.EGG;
            case READY_FOR_ACTIVATION -> material == Material.HEART;
            case ACTIVATING, ACTIVE -> false;
        };
    }

    private void advanceIfComplete() {
        MaterialRequirement need = requirement();
        switch (stage) {
            case SKELETON -> {
                // Each stage checks only its own counters, so surplus from an earlier stage does
                // not skip ahead here; refreshFromCosts repeats the check.
                if (iron >= need.ironBlocks()) stage = AssemblyStage.IRON_FRAME;
            }
            case IRON_FRAME -> {
                if (redstone >= need.redstone()) stage = AssemblyStage.REDSTONE_FRAME;
            }
            case REDSTONE_FRAME -> {
                if (scales >= need.scales() && flesh >= need.flesh() && blood >= need.blood()) {
                    stage = AssemblyStage.DRACONIC_ARMOR;
                }
            }
            case DRACONIC_ARMOR -> {
                if (egg) stage = AssemblyStage.READY_FOR_ACTIVATION;
            }
            case READY_FOR_ACTIVATION -> {
                if (heart) stage = AssemblyStage.ACTIVATING;
            }
            default -> {}
        }
    }

    /** Re-evaluate the stage after the age (and so the costs) changed. */
    public void refreshFromCosts() {
        // Advance as far as the current requirement allows; never rewinds.
        AssemblyStage before;
        // Loops until the stage stops changing. For example, iron 10 at SKELETON with the age
        // dropped from 75 to 10 gives tier 1, which needs 4 iron, so the stage moves to IRON_FRAME
        // and stops there because redstone is 0. Counters above the new cost are kept, not
        // trimmed.
        do {
            before = stage;
            advanceIfComplete();
        } while (stage != before);
    }

    /**
     * Completion of the current stage, 0F–1F, for the status bar.
     */
    public float fillProgress() {
        MaterialRequirement need = requirement();
        return switch (stage) {
            case SKELETON -> ratio(iron, need.ironBlocks());
            case IRON_FRAME -> ratio(redstone, need.redstone());
            // The three type-specific materials share one bar. For example, at tier 4, 32 scales +
            // 9 flesh + 0 blood against 32 + 18 + 7 gives 41/57, about 0.72.
            case REDSTONE_FRAME -> ratio(scales + flesh + blood,
                    need.scales() + need.flesh() + need.blood());
            case DRACONIC_ARMOR -> egg ? 1F : 0F;
            case READY_FOR_ACTIVATION, ACTIVATING, ACTIVE -> 1F;
        };
    }

    private static float ratio(int have, int need) {
        // A zero or negative requirement counts as already full, which avoids dividing by zero.
        // The ratio is capped at 1 when more than needed is deposited.
        return need <= 0 ? 1F : Math.min(1F, have / (float) need);
    }

    // ------------------------------------------------------------------
    // Activation
    // ------------------------------------------------------------------

    public boolean isPowered() { return heart; }

    public int activationTicks() { return activationTicks; }

    public void tickActivation() {
        // Counts only while the stage is ACTIVATING; no method in this class moves the stage to
        // ACTIVE.
        if (stage == AssemblyStage.ACTIVATING) activationTicks++;
    }

    // ------------------------------------------------------------------
    // Persistence
    // ------------------------------------------------------------------

    public void save(CompoundTag tag) {
        // Every field is written under its own fixed key, and load reads the same keys back.
        tag.m_128359_("DragonType", dragonType);
        tag.m_128405_("DragonAge", dragonAge);
        tag.m_128405_("Stage", stage.id());
        tag.m_128405_("Iron", iron);
        tag.m_128405_("Redstone", redstone);
        tag.m_128405_("Scales", scales);
        tag.m_128405_("Flesh", flesh);
        tag.m_128405_("Blood", blood);
        tag.m_128379_("Egg", egg);
        tag.m_128379_("Heart", heart);
        tag.m_128405_("ActivationTicks", activationTicks);
        tag.m_128379_("Seeded", seeded);
    }

    public void load(CompoundTag tag) {
        // Only DragonType is read conditionally on a check of its key; when the check fails, the
        // current type is kept. Every other field is read unconditionally.
        if (tag.m_128441_("DragonType")) dragonType = tag.m_128461_("DragonType");
        dragonAge = tag.m_128451_("DragonAge");
        // The stage is stored by its numeric id and rebuilt through AssemblyStage.byId.
        stage = AssemblyStage.byId(tag.m_128451_("Stage"));
        iron = tag.m_128451_("Iron");
        redstone = tag.m_128451_("Redstone");
        scales = tag.m_128451_("Scales");
        flesh = tag.m_128451_("Flesh");
        blood = tag.m_128451_("Blood");
        egg = tag.m_128471_("Egg");
        heart = tag.m_128471_("Heart");
        activationTicks = tag.m_128451_("ActivationTicks");
        seeded = tag.m_128471_("Seeded");
    }

    // ------------------------------------------------------------------
    // Removal
    // ------------------------------------------------------------------

    /**
     * The latest material in build order that has anything deposited,
     * or {@code null}.
     *
     * <p>Removal is last-in-first-out along the build order.
     */
    public Material lastPresent() {
        // Scans Material in declaration order from the end, so the egg is returned before any
        // scale, and redstone before iron.
        Material[] order = Material.values();
        for (int i = order.length - 1; i >= 0; i--) {
            if (inserted(order[i]) > 0) return order[i];
        }
        return null;
    }

    /**
     * Whether a deposit may be taken back: never once activation has
     * started, and only if something is deposited.
     */
    public boolean canPeel() {
        // Deposits are locked once the heart has started activation.
        if (stage == AssemblyStage.ACTIVATING || stage == AssemblyStage.ACTIVE) return false;
        return lastPresent() != null;
    }

    /**
     * Remove the last deposit, returning how many items were taken back.
     */
    public int peelLast() {
        if (!canPeel()) return 0;
        Material last = lastPresent();
        // Takes back the whole counter at once, not one item. For example, with iron 24 and
        // redstone 10, the call returns 10 and clears redstone.
        int taken = inserted(last);
        clear(last);
        // Recomputes the stage instead of stepping back by one, because clearing a counter can
        // move the site back more than one stage.
        recomputeStage();
        return taken;
    }

    private void clear(Material material) {
        switch (material) {
            case IRON -> iron = 0;
            case REDSTONE -> redstone = 0;
            case SCALE -> scales = 0;
            case FLESH -> flesh = 0;
            case BLOOD -> blood = 0;
            case EGG -> egg = false;
            case HEART -> heart = false;
        }
    }

    /** Derives the stage from what is still deposited and resets the
     *  activation timer. */
    private void recomputeStage() {
        // Any removal resets the activation timer.
        activationTicks = 0;
        MaterialRequirement need = requirement();
        // Checks run from the latest stage to the earliest, and the first one met wins. For
        // example, at tier 4 with iron 24 and redstone 0, the scale and redstone tests fail and
        // the iron test gives IRON_FRAME.
        if (heart) stage = AssemblyStage.ACTIVATING;
        else if (egg) stage = AssemblyStage.READY_FOR_ACTIVATION;
        else if (scales >= need.scales() && flesh >= need.flesh() && blood >= need.blood()) {
            stage = AssemblyStage.DRACONIC_ARMOR;
        }
        else if (redstone >= need.redstone()) stage = AssemblyStage.REDSTONE_FRAME;
        else if (iron >= need.ironBlocks()) stage = AssemblyStage.IRON_FRAME;
        else stage = AssemblyStage.SKELETON;
    }
}
