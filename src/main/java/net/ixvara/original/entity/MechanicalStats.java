package net.ixvara.original.entity;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.assembly.MaterialRequirement;
import net.ixvara.original.data.MechaBalance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Applies the mechanical frame's stat overrides to a dragon, on top of whatever
 * {@code IIxvaRa.refreshBaseAttributes()} set up first:
 * <ul>
 *     <li><b>MAX_HEALTH +25% / ARMOR +8 / ARMOR_TOUGHNESS +4 / KNOCKBACK_RESISTANCE +0.5 / MOVEMENT_SPEED
 *     -10% / ATTACK_DAMAGE -10%</b> — each value can be replaced by an absolute one from the active
 *     {@link MechaBalance} tier ({@link MechaBalance.MechaTier#health()}, etc.); the constants below are the
 *     fallback for any field the tier leaves absent, or when no balance is loaded at all.</li>
 * </ul>
 *
 * Every modifier key this applies is stable (derived from its own {@link ResourceLocation}), so re-running
 * it on an already-modified entity does not stack.
 */
public final class MechanicalStats {

	// Fallback values used when the balance tier leaves a field absent.
	private static final double HEALTH_BONUS = 0.25;
	private static final double ARMOUR_BONUS = 8.0;
	private static final double TOUGHNESS_BONUS = 4.0;
	private static final double KNOCKBACK_RESISTANCE = 0.5;
	private static final double SPEED_PENALTY = -0.1;
	private static final double MELEE_PENALTY = -0.1;

	private static final ResourceLocation HEALTH_ID = IxvaRa.id("mechanical_frame_health");
	private static final ResourceLocation ARMOUR_ID = IxvaRa.id("mechanical_frame_armour");
	private static final ResourceLocation TOUGHNESS_ID = IxvaRa.id("mechanical_frame_toughness");
	private static final ResourceLocation KNOCKBACK_ID = IxvaRa.id("mechanical_frame_mass");
	private static final ResourceLocation SPEED_ID = IxvaRa.id("mechanical_frame_drag");
	private static final ResourceLocation MELEE_ID = IxvaRa.id("mechanical_frame_melee");

	/** Lowest age in days a mechanical dragon is given by {@link #spawnAged}. */
	public static final int MIN_SPAWN_AGE = 15;

	/** Inclusive upper bound of the spawn age roll. */
	private static final int MAX_SPAWN_AGE = 100;

	private MechanicalStats() {
	}

	/**
	 * The stable {@link java.util.UUID} for one of this class's modifier keys: a type-3 UUID derived from
	 * the key's string form, so every application lands on the same modifier.
	 */
	public static UUID modifierId(ResourceLocation id) {
		// The key string is encoded as UTF-8 so the same ResourceLocation always hashes to the
		// same UUID, whatever the platform's default charset.
		return UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Full re-stat: the shared layer from {@code IIxvaRa#refreshBaseAttributes()} first (only for
	 * mechanical dragons), then this class's frame overrides on top ({@link #applyOverrides}).
	 */
	public static void apply(EntityDragonBase dragon) {
		// Only mechanical dragons get the shared layer reset; any other dragon still receives the
		// frame overrides below.
		if (dragon instanceof IIxvaRa mechanical) {
			mechanical.refreshBaseAttributes();
		}
		// The overrides run after the shared pass so they sit on top of the freshly set base
		// values instead of being overwritten by them.
		applyOverrides(dragon);
	}

	/**
	 * Re-stamps this class's own keys, resolved against the active {@link MechaBalance} tier's
	 * {@code Optional}s (falling back to the constants when one is absent or no balance is loaded), without
	 * the shared pass {@link #apply} runs first.
	 */
	static void applyOverrides(EntityDragonBase dragon) {
		// A null tier (no balance loaded) turns every field below into an empty Optional, so all
		// six keys use their constants.
		MechaBalance.MechaTier stats = statsOf(dragon);

		// Health, speed and melee scale with the base value: with no tier value and a base of 200,
		// health gains 0.25 x 200 = 50 and speed and melee lose a tenth.
		setOrMultiply(dragon, Attributes.f_22276_, HEALTH_ID, HEALTH_BONUS,
				stats == null ? Optional.empty() : stats.health());
		setOrMultiply(dragon, Attributes.f_22279_, SPEED_ID, SPEED_PENALTY,
				stats == null ? Optional.empty() : stats.speed());
		setOrMultiply(dragon, Attributes.f_22281_, MELEE_ID, MELEE_PENALTY,
				stats == null ? Optional.empty() : stats.melee());
		// Additive keys: armour, toughness and knockback resistance.
		setOrAdd(dragon, Attributes.f_22284_, ARMOUR_ID, ARMOUR_BONUS,
				stats == null ? Optional.empty() : stats.armor());
		// An absolute tier value replaces the base value itself and removes this key's modifier,
		// so the fallback bonus is never added on top of it.
		// The re-stat resets neither of these two bases, so one that an earlier tier set goes back to the
		// attribute's default before the tier value or the fallback lands on it.
		resetBase(dragon, Attributes.f_22285_);
		resetBase(dragon, Attributes.f_22278_);
		setOrAdd(dragon, Attributes.f_22285_, TOUGHNESS_ID, TOUGHNESS_BONUS,
				stats == null ? Optional.empty() : stats.toughness());
		setOrAdd(dragon, Attributes.f_22278_, KNOCKBACK_ID, KNOCKBACK_RESISTANCE,
				stats == null ? Optional.empty() : stats.knockbackResistance());
	}

	/**
	 * {@link #apply}, then refills the health bar against the new maximum.
	 */
	public static void applyAndHeal(EntityDragonBase dragon) {
		apply(dragon);
		// Healing has to follow apply, because the maximum read here is the one the new modifiers
		// produce.
		dragon.m_21153_(dragon.m_21233_());
	}

	/**
	 * {@link #apply}, preserving the current health/max RATIO rather than the absolute value, so a re-stat
	 * neither heals the dragon nor takes health away.
	 */
	public static void applyKeepingHealth(EntityDragonBase dragon) {
		float max = dragon.m_21233_();
		// The ratio is read before apply changes the maximum; a non-positive old maximum is
		// treated as full health so the division never runs on zero.
		float ratio = max <= 0.0f ? 1.0f : dragon.m_21223_() / max;
		apply(dragon);
		float newMax = dragon.m_21233_();
		// Without a usable new maximum there is no range to clamp into, so health is left
		// untouched.
		if (newMax <= 0.0f) {
			return;
		}
		// The lower clamp of 1 keeps a re-stat from leaving a living dragon at zero health.
		// Example: 100/200 = 0.5, new maximum 250 gives 125.
		dragon.m_21153_(Mth.m_14036_(ratio * newMax, 1.0f, newMax));
	}

	/**
	 * Stamps a spawned mech with a random age in [{@link #MIN_SPAWN_AGE}, {@link #MAX_SPAWN_AGE}] before
	 * applying stats and healing it to full.
	 */
	public static void spawnAged(EntityDragonBase dragon, RandomSource random) {
		// The bound is exclusive, so adding 1 makes 100 reachable: 15 + [0, 85] gives ages 15 to
		// 100.
		dragon.setAgeInDays(MIN_SPAWN_AGE + random.m_188503_(MAX_SPAWN_AGE - MIN_SPAWN_AGE + 1));
		applyAndHeal(dragon);
	}

	private static MechaBalance.MechaTier statsOf(EntityDragonBase dragon) {
		MechaBalance balance = MechaBalance.active();
        // The tier is chosen from the dragon's current age stage, so age must be set before apply
        // runs; spawnAged relies on this order.
        return balance == null ? null : balance.tier(MaterialRequirement.stageOf(dragon.getAgeInDays()));
	}

	private static void setOrMultiply(EntityDragonBase dragon, Attribute attribute, ResourceLocation id,
			double fallback, Optional<Double> absolute) {
		// Both branches act on the same key and remove its modifier first, so switching between an
		// absolute tier value and the fallback never leaves a stale modifier behind.
		if (absolute.isPresent()) {
			setBase(dragon, attribute, id, absolute.get());
		} else {
			multiply(dragon, attribute, id, fallback);
		}
	}

	private static void setOrAdd(EntityDragonBase dragon, Attribute attribute, ResourceLocation id,
			double fallback, Optional<Double> absolute) {
		if (absolute.isPresent()) {
			setBase(dragon, attribute, id, absolute.get());
		} else {
			add(dragon, attribute, id, fallback);
		}
	}

	private static void setBase(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double value) {
		AttributeInstance instance = dragon.m_21051_(attribute);
		// An entity without this attribute is skipped without an error.
		if (instance == null) {
			return;
		}
		// Absolute override: drop this key's modifier and set the base value directly.
		instance.m_22120_(modifierId(id));
		instance.m_22100_(value);
	}

	private static void resetBase(EntityDragonBase dragon, Attribute attribute) {
		AttributeInstance instance = dragon.m_21051_(attribute);
		if (instance != null) {
			instance.m_22100_(attribute.m_22082_());
		}
	}

	private static void multiply(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double amount) {
		modify(dragon, attribute, id, amount, AttributeModifier.Operation.MULTIPLY_BASE);
	}

	private static void add(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double amount) {
		modify(dragon, attribute, id, amount, AttributeModifier.Operation.ADDITION);
	}

	private static void modify(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double amount,
			AttributeModifier.Operation operation) {
		AttributeInstance instance = dragon.m_21051_(attribute);
		if (instance == null) {
			return;
		}
		// The old modifier is removed first because adding a second modifier under the same UUID
		// is rejected; this is what keeps repeated runs from stacking.
		instance.m_22120_(modifierId(id));
		instance.m_22125_(new AttributeModifier(modifierId(id), id.toString(), amount, operation));
	}
}
