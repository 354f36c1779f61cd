package net.ixvara.assembly;

import net.ixvara.data.AssemblyStage;
import net.minecraft.nbt.CompoundTag;

/**
 * The mutable input state of one assembly: stage plus inserted material counts.
 *
 * Inserting returns the amount actually consumed so the caller can hand back any overflow.
 */
public final class AssemblyState {
    /** Default dragon type. */
    private String dragonType = "fire";
    /** Dragon age; determines the requirement tier. */
    private int dragonAge = 75;
    /** Set once the assembly has been seeded. */
    private boolean seeded;

    /**
     * The type is stored and round-tripped through NBT; nothing in this class reads it for
     * requirements.
     */
    public String dragonType() { return dragonType; }
    public void setDragonType(String dragonType) { this.dragonType = dragonType; }

    /**
     * Changing the age can change the tier and so every requirement; the stage is not re-checked
     * here, so callers call refreshFromCosts.
     */
    public int dragonAge() { return dragonAge; }
    public void setDragonAge(int dragonAge) { this.dragonAge = dragonAge; }

    public boolean isSeeded() { return seeded; }
    public void markSeeded() { this.seeded = true; }

    /** The tier the requirements are measured against, derived from the dragon age. */
    public int tier() { return MaterialRequirement.stageOf(dragonAge); }

    /** Material needs for the current tier. */
    public MaterialRequirement requirement() { return MaterialRequirement.forTier(tier()); }

    private AssemblyStage stage = AssemblyStage.SKELETON;

    private int iron;
    private int redstone;
    private int scales;
    private int flesh;
    private int blood;
    private boolean egg;
    private boolean heart;

    /** Activation tick counter, advanced while ACTIVATING. */
    private int activationTicks;

    // ---- accessors ----

    public AssemblyStage stage() { return stage; }
    public int iron() { return iron; }
    public int redstone() { return redstone; }
    public int scales() { return scales; }
    public int flesh() { return flesh; }
    public int blood() { return blood; }
    public boolean hasEgg() { return egg; }
    public boolean hasHeart() { return heart; }

    /** Material the current stage is waiting on, or null when nothing more accepts input. */
    public Material awaiting() {
        return switch (stage) {
            case SKELETON -> Material.IRON;
            case IRON_FRAME -> Material.REDSTONE;
            // Scales, then flesh, then blood are reported in that order; BLOOD is returned once
            // scales and flesh are met, even if blood is also met.
            case REDSTONE_FRAME -> {
                MaterialRequirement need = requirement();
                yield scales < need.scales() ? Material.SCALE
                        : flesh < need.flesh() ? Material.FLESH : Material.BLOOD;
            }
            case DRACONIC_ARMOR -> Material.EGG;
            case READY_FOR_ACTIVATION -> Material.HEART;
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
     * Tries to accept up to {@code offered} of {@code material}. Returns amount consumed.
     * Returns 0 if the material is not currently accepted by this assembly.
     */
    public int insert(Material material, int offered) {
        if (offered <= 0) return 0;
        if (!accepts(material)) return 0;

        // Room is what the tier still needs; if the tier dropped below what is inserted, room is
        // negative and nothing is taken.
        int room = required(material) - inserted(material);
        int taken = Math.min(offered, room);
        // Guards the full case and the over-filled case, so a call that consumes nothing never
        // advances the stage.
        if (taken <= 0) return 0;

        switch (material) {
            case IRON -> iron += taken;
            case REDSTONE -> redstone += taken;
            case SCALE -> scales += taken;
            case FLESH -> flesh += taken;
            case BLOOD -> blood += taken;
            case EGG -> egg = true;
            case HEART -> heart = true;
        }

        // Advances at most one stage per insert; leftovers are handed back by the caller, not
        // carried into the next stage.
        advanceIfComplete();
        return taken;
    }

    /** True if this material belongs to the stage the assembly is currently waiting on. */
    private boolean accepts(Material material) {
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

    /** Promotes the stage when the current requirement is fully met. Idempotent. */
    private void advanceIfComplete() {
        MaterialRequirement need = requirement();
        switch (stage) {
            case SKELETON -> {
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
            case ACTIVATING, ACTIVE -> { }
        }
    }

    /** Advances the stage as far as the inserted materials allow. */
    public void refreshFromCosts() {
        // Loops until a pass leaves the stage unchanged, so loaded or retiered counts can skip
        // several stages at once.
        AssemblyStage previous;
        do {
            previous = stage;
            advanceIfComplete();
        } while (stage != previous);
    }

    /** @return 0..1 fill progress within the current stage (for the radial bar). */
    public float fillProgress() {
        MaterialRequirement need = requirement();
        return switch (stage) {
            case SKELETON -> ratio(iron, need.ironBlocks());
            case IRON_FRAME -> ratio(redstone, need.redstone());
            // Counts the three armour materials as one pool. With need 4/4/4 and 4 scales, 2
            // flesh, 0 blood the bar shows 6/12 = 0.5.
            case REDSTONE_FRAME -> ratio(scales + flesh + blood, need.scales() + need.flesh() + need.blood());
            case DRACONIC_ARMOR -> egg ? 1f : 0f;
            case READY_FOR_ACTIVATION -> 1f;
            case ACTIVATING, ACTIVE -> 1f;
        };
    }

    private static float ratio(int have, int need) {
        // A zero requirement counts as already full, which avoids dividing by zero.
        if (need <= 0) return 1f;
        return Math.min(1f, (float) have / need);
    }

    /** @return true once the heart has been inserted. */
    public boolean isPowered() {
        return heart;
    }

    public int activationTicks() { return activationTicks; }

    /**
     * Only ACTIVATING counts; the counter resets whenever the stage is recomputed after a peel.
     */
    public void tickActivation() {
        if (stage == AssemblyStage.ACTIVATING) activationTicks++;
    }

    // ---- nbt ----

    public void save(CompoundTag tag) {
        tag.putString("DragonType", dragonType);
        tag.putInt("DragonAge", dragonAge);
        tag.putInt("Stage", stage.id());
        tag.putInt("Iron", iron);
        tag.putInt("Redstone", redstone);
        tag.putInt("Scales", scales);
        tag.putInt("Flesh", flesh);
        tag.putInt("Blood", blood);
        tag.putBoolean("Egg", egg);
        tag.putBoolean("Heart", heart);
        tag.putInt("ActivationTicks", activationTicks);
        tag.putBoolean("Seeded", seeded);
    }

    public void load(CompoundTag tag) {
        // A missing DragonType keeps the default; the other keys fall back to the tag's zero or
        // false values.
        if (tag.contains("DragonType")) dragonType = tag.getString("DragonType");
        dragonAge = tag.getInt("DragonAge");
        // Loaded counts are not checked against the current tier; refreshFromCosts brings the
        // stage back in line.
        stage = AssemblyStage.byId(tag.getInt("Stage"));
        iron = tag.getInt("Iron");
        redstone = tag.getInt("Redstone");
        scales = tag.getInt("Scales");
        flesh = tag.getInt("Flesh");
        blood = tag.getInt("Blood");
        egg = tag.getBoolean("Egg");
        heart = tag.getBoolean("Heart");
        activationTicks = tag.getInt("ActivationTicks");
        seeded = tag.getBoolean("Seeded");
    }

    /**
     * The latest material in build order that currently has anything inserted, or null
     * when nothing is inserted.
     */
    public Material lastPresent() {
        // Depends on Material declaring its constants in build order, from IRON through HEART.
        Material[] order = Material.values();
        for (int i = order.length - 1; i >= 0; i--) {
            if (inserted(order[i]) > 0) return order[i];
        }
        return null;
    }

    /** Peeling is blocked while activating or active, and needs something inserted. */
    public boolean canPeel() {
        return stage != AssemblyStage.ACTIVATING && stage != AssemblyStage.ACTIVE && lastPresent() != null;
    }

    /**
     * Removes the latest inserted material type and steps the stage back. Returns the
     * removed count.
     */
    public int peelLast() {
        // Also blocks peeling when nothing is inserted, so clear and recomputeStage never see a
        // null material.
        if (!canPeel()) return 0;
        Material last = lastPresent();
        // The whole count of that material is removed at once, not one unit at a time.
        int count = inserted(last);
        clear(last);
        recomputeStage();
        return count;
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

    /** Steps the stage back to match whatever is still inserted. */
    private void recomputeStage() {
        // Rebuilt from the latest material backwards, so a later flag such as heart decides the
        // stage even if earlier counts are short.
        activationTicks = 0;
        MaterialRequirement need = requirement();
        if (heart) {
            stage = AssemblyStage.ACTIVATING;
        } else if (egg) {
            stage = AssemblyStage.READY_FOR_ACTIVATION;
        } else if (scales >= need.scales() && flesh >= need.flesh() && blood >= need.blood()) {
            stage = AssemblyStage.DRACONIC_ARMOR;
        } else if (redstone >= need.redstone()) {
            stage = AssemblyStage.REDSTONE_FRAME;
        } else if (iron >= need.ironBlocks()) {
            stage = AssemblyStage.IRON_FRAME;
        } else {
            stage = AssemblyStage.SKELETON;
        }
    }
}
