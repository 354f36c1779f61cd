/*
 * Tracks one build as it moves through the stages, from skeleton to activating. Insert checks that
 * the current stage accepts a material, caps the amount at what the tier still needs, and advances
 * the stage once the stage is full. Peeling works in reverse: it clears the latest material that
 * has any count and works out the stage again from the counts. Each need comes from
 * MaterialRequirement, using the tier of the dragon age, so changing the age or the balance data
 * changes every limit checked here.
 */
package net.ixvara.original.assembly;

import net.ixvara.original.data.AssemblyStage;
import net.minecraft.nbt.CompoundTag;

public final class AssemblyState {

	private String dragonType = "fire";
	/**
	 * The default age of 75 gives tier 4, which falls back to needs of 24 iron, 48 redstone, 32
	 * scales, 18 flesh and 7 blood.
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

	/**
	 * Counts up only while the stage is ACTIVATING; it is reset to zero each time the stage is
	 * recomputed after a peel.
	 */
	private int activationTicks;

	private boolean seeded;

	public String dragonType() {
		return dragonType;
	}

	public void setDragonType(String dragonType) {
		this.dragonType = dragonType;
	}

	public int dragonAge() {
		return dragonAge;
	}

	public void setDragonAge(int dragonAge) {
		this.dragonAge = dragonAge;
	}

	public boolean isSeeded() {
		return seeded;
	}

	public void markSeeded() {
		this.seeded = true;
	}

	public int tier() {
		return MaterialRequirement.stageOf(dragonAge);
	}

	public MaterialRequirement requirement() {
		return MaterialRequirement.forTier(tier());
	}

	public AssemblyStage stage() {
		return stage;
	}

	public int iron() {
		return iron;
	}

	public int redstone() {
		return redstone;
	}

	public int scales() {
		return scales;
	}

	public int flesh() {
		return flesh;
	}

	public int blood() {
		return blood;
	}

	public boolean hasEgg() {
		return egg;
	}

	public boolean hasHeart() {
		return heart;
	}

	/**
	 * Returns the material the current stage still waits for. In the armor stage the order is
	 * scales first, then flesh, then blood. Returns null once the build is activating or active.
	 */
	public Material awaiting() {
		return switch (stage) {
			case SKELETON -> Material.IRON;
			case IRON_FRAME -> Material.REDSTONE;
			case REDSTONE_FRAME -> {
				MaterialRequirement need = requirement();
				if (scales < need.scales()) {
					yield Material.SCALE;
				}
				if (flesh < need.flesh()) {
					yield Material.FLESH;
				}
				yield Material.BLOOD;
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
	 * Returns how many items were used, so the caller keeps the rest. For example, at tier 4 with
	 * 20 iron, offering 10 takes 4 and moves the stage to IRON_FRAME. If the need is now lower
	 * than the count already inserted, room is negative and nothing is taken.
	 */
	public int insert(Material material, int offered) {
		if (offered <= 0 || !accepts(material)) {
			return 0;
		}
		int room = required(material) - inserted(material);
		int taken = Math.min(offered, room);
		if (taken <= 0) {
			return 0;
		}
		switch (material) {
			case IRON -> iron += taken;
			case REDSTONE -> redstone += taken;
			case SCALE -> scales += taken;
			case FLESH -> flesh += taken;
			case BLOOD -> blood += taken;
			case EGG -> egg = true;
			case HEART -> heart = true;
		}
		advanceIfComplete();
		return taken;
	}

	private boolean accepts(Material material) {
		return switch (stage) {
			case SKELETON -> material == Material.IRON;
			case IRON_FRAME -> material == Material.REDSTONE;
			case REDSTONE_FRAME -> material == Material.SCALE || material == Material.FLESH || material == Material.BLOOD;
			case DRACONIC_ARMOR -> material == Material.EGG;
			case READY_FOR_ACTIVATION -> material == Material.HEART;
			case ACTIVATING, ACTIVE -> false;
		};
	}

	/**
	 * Moves forward by at most one stage per call. Insert only ever fills the current stage, so
	 * one step is enough there.
	 */
	private void advanceIfComplete() {
		MaterialRequirement need = requirement();
		switch (stage) {
			case SKELETON -> {
				if (iron >= need.ironBlocks()) {
					stage = AssemblyStage.IRON_FRAME;
				}
			}
			case IRON_FRAME -> {
				if (redstone >= need.redstone()) {
					stage = AssemblyStage.REDSTONE_FRAME;
				}
			}
			case REDSTONE_FRAME -> {
				if (scales >= need.scales() && flesh >= need.flesh() && blood >= need.blood()) {
					stage = AssemblyStage.DRACONIC_ARMOR;
				}
			}
			case DRACONIC_ARMOR -> {
				if (egg) {
					stage = AssemblyStage.READY_FOR_ACTIVATION;
				}
			}
			case READY_FOR_ACTIVATION -> {
				if (heart) {
					stage = AssemblyStage.ACTIVATING;
				}
			}
			default -> {
			}
		}
	}

	/**
	 * Repeats the advance until the stage stops changing. After a lowered requirement, a skeleton
	 * whose iron and redstone both already meet the new needs moves up two stages in one call. The
	 * loop ends because stages only move forward and stop at ACTIVATING.
	 */
	public void refreshFromCosts() {
		AssemblyStage before;
		do {
			before = stage;
			advanceIfComplete();
		} while (stage != before);
	}

	/**
	 * The armor stage uses pooled totals. At tier 4, 16 scales with no flesh or blood gives 16/57,
	 * about 0.28.
	 */
	public float fillProgress() {
		MaterialRequirement need = requirement();
		return switch (stage) {
			case SKELETON -> ratio(iron, need.ironBlocks());
			case IRON_FRAME -> ratio(redstone, need.redstone());
			case REDSTONE_FRAME -> ratio(scales + flesh + blood, need.scales() + need.flesh() + need.blood());
			case DRACONIC_ARMOR -> egg ? 1F : 0F;
			default -> 1F;
		};
	}

	/**
	 * A need of zero or less counts as full, which also avoids dividing by zero.
	 */
	private static float ratio(int have, int need) {
		if (need <= 0) {
			return 1F;
		}
		return Math.min(1F, (float) have / need);
	}

	public boolean isPowered() {
		return heart;
	}

	public int activationTicks() {
		return activationTicks;
	}

	public void tickActivation() {
		if (stage == AssemblyStage.ACTIVATING) {
			activationTicks++;
		}
	}

	/**
	 * The stage is stored by its numeric id, and load reads it back with byId under the same key.
	 */
	public void save(CompoundTag tag) {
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

	/**
	 * Reads the keys that save writes. Only DragonType is read under a guard; every other field is
	 * overwritten from the tag each time.
	 */
	public void load(CompoundTag tag) {
		if (tag.m_128441_("DragonType")) {
			dragonType = tag.m_128461_("DragonType");
		}
		dragonAge = tag.m_128451_("DragonAge");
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

	/**
	 * Scans from heart back to iron and returns the latest material with a count, or null if
	 * nothing has been inserted. So peeling takes blood before flesh before scales.
	 */
	public Material lastPresent() {
		Material[] order = Material.values();
		for (int i = order.length - 1; i >= 0; i--) {
			if (inserted(order[i]) > 0) {
				return order[i];
			}
		}
		return null;
	}

	public boolean canPeel() {
		return stage != AssemblyStage.ACTIVATING
				&& stage != AssemblyStage.ACTIVE
				&& lastPresent() != null;
	}

	/**
	 * Removes the whole count of that one material and returns it, so the caller can give it back.
	 * Returns 0 when peeling is blocked.
	 */
	public int peelLast() {
		if (!canPeel()) {
			return 0;
		}
		Material last = lastPresent();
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

	/**
	 * Picks the highest stage whose counts hold, checking from the heart downward. For example,
	 * peeling the blood from a full armor stage fails the armor check; if redstone still meets its
	 * need, the stage becomes REDSTONE_FRAME.
	 */
	private void recomputeStage() {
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
