/*
 * Loads and holds the mecha balance read from datapack JSON through Mojang codecs: drop tables,
 * per-tier crafting and stat entries keyed by tier number, and tuning for the special abilities.
 * Nearly every field is optional and falls back to a built-in default, so a sparse JSON object
 * still decodes into a complete value; the one required field is "tiers". A decoded balance is
 * published with use() into one shared static slot and read back with active(). Callers then ask a
 * balance for tier entries or crafting requirements; static specialKeyEnabled() treats a missing
 * balance as enabled.
 */
package net.ixvara.original.data;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.ixvara.original.assembly.MaterialRequirement;
import net.minecraft.util.RandomSource;

/**
 * Datapack-authored balance for the mecha: drop tables, per-tier craft requirements and
 * stats, and special-ability tuning.
 */
public record MechaBalance(
        List<DropEntry> corpseDrops,
        List<DropEntry> frameDrops,
        Map<Integer, MechaTier> tiers,
        Specials specials) {

    /**
     * Inclusive count range; min and max may be equal for a fixed count.
     */
    public record CountRange(int min, int max) {
        /**
         * Accepts either a bare integer or a list, and encodes back to the shorter form. Examples:
         * 3 decodes to (3,3); [2,5] to (2,5); a one-element [4] to (4,4). Encoding (3,3) gives 3
         * and (2,5) gives [2,5]; entries past the second list element are ignored.
         */
        public static final Codec<CountRange> CODEC = Codec.either(Codec.INT, Codec.INT.listOf()
                ).xmap(
                        either -> either.map(min -> new CountRange(min, min), list -> new CountRange(list.get(0), list.size() > 1 ? list.get(1) : list.get(0))),
                        range -> range.min == range.max ? Either.left(range.min) : Either.right(List.of(range.min, range.max))
                );

        /**
         * Draws a count from the range; a flipped or single-point range gives a fixed result
         * instead of a random one.
         */
        public int roll(RandomSource random) {
            // Covers min == max and inverted ranges; (5,2) always yields 5, and (-1,-1) is raised
            // to 0.
            if (max <= min) {
                return Math.max(0, min);
            }
            // The bound is the width plus one so max is reachable: (2,5) draws below 4, giving 2
            // to 5.
            return min + random.m_188503_((max - min) + 1);
        }
    }

    /**
     * One weighted drop-table row; item is kept as a raw string and resolved elsewhere.
     */
    public record DropEntry(String item, int weight, CountRange count, boolean scaleWithAge) {
        /**
         * Only "item" is required; missing weight becomes 1, count becomes exactly 1 and
         * scale_with_age becomes false.
         */
        public static final Codec<DropEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(DropEntry::item),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(DropEntry::weight),
                CountRange.CODEC.optionalFieldOf("count", new CountRange(1, 1)).forGetter(DropEntry::count),
                Codec.BOOL.optionalFieldOf("scale_with_age", false).forGetter(DropEntry::scaleWithAge)
        ).apply(i, DropEntry::new));
    }

    /**
     * Specials is read as an Optional and stored as null when absent; on encode, a null specials
     * becomes Optional.empty and the field is left out.
     */
    public static final Codec<MechaBalance> CODEC = RecordCodecBuilder.create(i -> i.group(
            DropEntry.CODEC.listOf().optionalFieldOf("corpse_drops", List.of()).forGetter(MechaBalance::corpseDrops),
            DropEntry.CODEC.listOf().optionalFieldOf("frame_drops", List.of()).forGetter(MechaBalance::frameDrops),
            Codec.unboundedMap(Codec.STRING, MechaTier.CODEC)
                    .xmap(MechaBalance::parseTiers, MechaBalance::writeTiers)
                    .fieldOf("tiers").forGetter(MechaBalance::tiers),
            Specials.CODEC.optionalFieldOf("specials").forGetter(b -> Optional.ofNullable(b.specials()))
    ).apply(i, (corpse, frame, tiers, specials) -> new MechaBalance(
            corpse, frame, tiers, specials.orElse(null)
    )));

    /**
     * JSON object keys are strings, so tier keys are parsed as decimal integers. Keys such as "1"
     * and "01" both become 1, and whichever is visited last wins.
     */
    private static Map<Integer, MechaTier> parseTiers(Map<String, MechaTier> raw) {
        Map<Integer, MechaTier> out = new HashMap<>();
        raw.forEach((k, v) -> out.put(Integer.parseInt(k), v));
        return out;
    }

    /**
     * Rebuilds string keys for encoding in ascending numeric order, so tiers {3, 1, 10} are
     * written as "1", "3", "10" rather than in hash order.
     */
    private static Map<String, MechaTier> writeTiers(Map<Integer, MechaTier> tiers) {
        Map<String, MechaTier> out = new LinkedHashMap<>();
        // Sorting on the Integer key, not its string, keeps 10 after 3; the LinkedHashMap keeps
        // that order.
        tiers.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(e -> out.put(Integer.toString(e.getKey()), e.getValue()));
        return out;
    }

    /** The currently applied balance; null until one has been set. */
    private static volatile MechaBalance active;

    /**
     * Replaces the whole shared balance in one write; readers see either the old or the new
     * instance, never a mix, because the field is volatile.
     */
    public static void use(MechaBalance balance) {
        active = balance;
    }

    /** The currently applied balance, or null before the first one is set. */
    public static MechaBalance active() {
        return active;
    }

    /** Tier entry, or null if this balance doesn't define this tier. */
    public MechaTier tier(int tier) {
        // Absent tiers come back as null, so callers must check before reading stats.
        return tiers.get(tier);
    }

    /** Special-key gate; defaults to enabled if no balance or no specials are set. */
    public static boolean specialKeyEnabled() {
        // Reads the shared field once so the null checks and the call below use the same instance
        // even if use() runs concurrently.
        MechaBalance b = active();
        // Falls through to the Specials flag only when both a balance and its specials exist;
        // either missing means enabled.
        return b == null || b.specials() == null || b.specials().specialKeyEnabled();
    }

    /** Material requirement for a tier, or null if undefined/empty. */
    public MaterialRequirement requirement(int tier) {
        MechaTier t = tiers.get(tier);
        // A tier with an empty craft list is treated the same as an undefined tier, so callers get
        // null instead of an all-zero requirement.
        return t == null || t.craft().isEmpty() ? null : t.toRequirement();
    }

    /**
     * @param craft materials for the tier. Slot ids: {@code minecraft:iron_block},
     *        {@code minecraft:redstone}, {@code dragon_scales}, {@code dragon_flesh},
     *        {@code dragon_blood}, or the short forms {@code iron}, {@code redstone},
     *        {@code scales}, {@code flesh}, {@code blood}.
     */
    public record MechaTier(
            List<CraftEntry> craft,
            Optional<Double> health,
            Optional<Double> melee,
            Optional<Double> armor,
            Optional<Double> toughness,
            Optional<Double> knockbackResistance,
            Optional<Double> speed
    ) {
        /**
         * Every field is optional; "craft" defaults to an empty list and each stat stays
         * Optional.empty when omitted.
         */
        public static final Codec<MechaTier> CODEC = RecordCodecBuilder.create(i -> i.group(
                CraftEntry.CODEC.listOf().optionalFieldOf("craft", List.of()).forGetter(MechaTier::craft),
                Codec.DOUBLE.optionalFieldOf("health").forGetter(MechaTier::health),
                Codec.DOUBLE.optionalFieldOf("melee").forGetter(MechaTier::melee),
                Codec.DOUBLE.optionalFieldOf("armor").forGetter(MechaTier::armor),
                Codec.DOUBLE.optionalFieldOf("toughness").forGetter(MechaTier::toughness),
                Codec.DOUBLE.optionalFieldOf("knockback_resistance").forGetter(MechaTier::knockbackResistance),
                Codec.DOUBLE.optionalFieldOf("speed").forGetter(MechaTier::speed)
        ).apply(i, MechaTier::new));

        /**
         * Folds the craft list into the five fixed material slots, each starting at 0.
         */
        public MaterialRequirement toRequirement() {
            int iron = 0, redstone = 0, scales = 0, flesh = 0, blood = 0;
            for (CraftEntry entry : craft) {
                // Negative counts are clamped to 0.
                int count = Math.max(0, entry.count());
                // Matching ignores surrounding whitespace and case, so " Iron " counts as "iron".
                // Assignment replaces rather than adds: [iron 4, scales 2, iron 6] gives iron 6
                // and scales 2.
                switch (normalize(entry.item())) {
                    case "minecraft:iron_block", "iron" -> iron = count;
                    case "minecraft:redstone", "redstone" -> redstone = count;
                    case "dragon_scales", "scales" -> scales = count;
                    case "dragon_flesh", "flesh" -> flesh = count;
                    case "dragon_blood", "blood" -> blood = count;
                    // Unknown item ids, and a null item, are ignored and leave every slot
                    // unchanged.
                    default -> {
                    }
                }
            }
            // Arguments are positional, so their order must match the MaterialRequirement
            // constructor: iron, redstone, scales, flesh, blood.
            return new MaterialRequirement(iron, redstone, scales, flesh, blood);
        }

        private static String normalize(String item) {
            return item == null ? "" : item.trim().toLowerCase();
        }
    }

    /**
     * Both fields are required here, unlike the other records in this file.
     */
    public record CraftEntry(String item, int count) {
        public static final Codec<CraftEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(CraftEntry::item),
                Codec.INT.fieldOf("count").forGetter(CraftEntry::count)
        ).apply(i, CraftEntry::new));
    }

    /**
     * Ability tuning in ticks, ranges and multipliers, plus the nested ElementalV2 settings.
     */
    public record Specials(
            int iceChargeTicks,
            int iceArmorTicks,
            int iceCooldownTicks,
            int lightningChargeTicks,
            int lightningBuffTicks,
            int lightningCooldownTicks,
            int fireCooldownTicks,
            int fireBusyCapTicks,
            float iceRangeMin,
            float iceRangeMax,
            float turnDegreesPerTick,
            double overchargeMelee,
            double overchargeSpeed,
            float overchargeBreath,
            ElementalV2 elementalV2
    ) {
        /**
         * Built-in values used for every field missing from JSON; the codec below reads its
         * defaults from this instance.
         */
        public static final Specials DEFAULT = new Specials(
                20, 200, 200,
                20, 200, 180,
                80, 200,
                24f, 64f, 3.5f,
                0.35d, 0.25d, 1.35f,
                ElementalV2.DEFAULT
        );

        /**
         * Fourteen-argument form for callers that don't supply ElementalV2 settings; those
         * settings take ElementalV2.DEFAULT.
         */
        public Specials(
                int iceChargeTicks,
                int iceArmorTicks,
                int iceCooldownTicks,
                int lightningChargeTicks,
                int lightningBuffTicks,
                int lightningCooldownTicks,
                int fireCooldownTicks,
                int fireBusyCapTicks,
                float iceRangeMin,
                float iceRangeMax,
                float turnDegreesPerTick,
                double overchargeMelee,
                double overchargeSpeed,
                float overchargeBreath
        ) {
            this(
                    iceChargeTicks,
                    iceArmorTicks,
                    iceCooldownTicks,
                    lightningChargeTicks,
                    lightningBuffTicks,
                    lightningCooldownTicks,
                    fireCooldownTicks,
                    fireBusyCapTicks,
                    iceRangeMin,
                    iceRangeMax,
                    turnDegreesPerTick,
                    overchargeMelee,
                    overchargeSpeed,
                    overchargeBreath,
                    ElementalV2.DEFAULT
            );
        }

        /**
         * Each of these shortcuts reads straight through to the nested ElementalV2 value.
         */
        public FireSalvo fireSalvo() {
            return elementalV2.fireSalvo();
        }

        public CryoNova cryoNova() {
            return elementalV2.cryoNova();
        }

        public LightningDischarge lightningDischarge() {
            return elementalV2.lightningDischarge();
        }

        public boolean specialKeyEnabled() {
            return elementalV2.specialKeyEnabled();
        }

        /**
         * ElementalV2 is merged in as a map codec, so its keys (fire_salvo, cryo_nova,
         * lightning_discharge, special_key_enabled) sit in the same JSON object as
         * ice_charge_ticks and the rest, not in a nested object.
         */
        public static final Codec<Specials> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("ice_charge_ticks", DEFAULT.iceChargeTicks()).forGetter(Specials::iceChargeTicks),
                Codec.INT.optionalFieldOf("ice_armor_ticks", DEFAULT.iceArmorTicks()).forGetter(Specials::iceArmorTicks),
                Codec.INT.optionalFieldOf("ice_cooldown_ticks", DEFAULT.iceCooldownTicks()).forGetter(Specials::iceCooldownTicks),
                Codec.INT.optionalFieldOf("lightning_charge_ticks", DEFAULT.lightningChargeTicks()).forGetter(Specials::lightningChargeTicks),
                Codec.INT.optionalFieldOf("lightning_buff_ticks", DEFAULT.lightningBuffTicks()).forGetter(Specials::lightningBuffTicks),
                Codec.INT.optionalFieldOf("lightning_cooldown_ticks", DEFAULT.lightningCooldownTicks()).forGetter(Specials::lightningCooldownTicks),
                Codec.INT.optionalFieldOf("fire_cooldown_ticks", DEFAULT.fireCooldownTicks()).forGetter(Specials::fireCooldownTicks),
                Codec.INT.optionalFieldOf("fire_busy_cap_ticks", DEFAULT.fireBusyCapTicks()).forGetter(Specials::fireBusyCapTicks),
                Codec.FLOAT.optionalFieldOf("ice_range_min", DEFAULT.iceRangeMin()).forGetter(Specials::iceRangeMin),
                Codec.FLOAT.optionalFieldOf("ice_range_max", DEFAULT.iceRangeMax()).forGetter(Specials::iceRangeMax),
                Codec.FLOAT.optionalFieldOf("turn_degrees_per_tick", DEFAULT.turnDegreesPerTick()).forGetter(Specials::turnDegreesPerTick),
                Codec.DOUBLE.optionalFieldOf("overcharge_melee", DEFAULT.overchargeMelee()).forGetter(Specials::overchargeMelee),
                Codec.DOUBLE.optionalFieldOf("overcharge_speed", DEFAULT.overchargeSpeed()).forGetter(Specials::overchargeSpeed),
                Codec.FLOAT.optionalFieldOf("overcharge_breath", DEFAULT.overchargeBreath()).forGetter(Specials::overchargeBreath),
                ElementalV2.MAP_CODEC.forGetter(Specials::elementalV2)
        ).apply(i, (
                iceChargeTicks,
                iceArmorTicks,
                iceCooldownTicks,
                lightningChargeTicks,
                lightningBuffTicks,
                lightningCooldownTicks,
                fireCooldownTicks,
                fireBusyCapTicks,
                iceRangeMin,
                iceRangeMax,
                turnDegreesPerTick,
                overchargeMelee,
                overchargeSpeed,
                overchargeBreath,
                elementalV2
        ) -> new Specials(
                iceChargeTicks,
                iceArmorTicks,
                iceCooldownTicks,
                lightningChargeTicks,
                lightningBuffTicks,
                lightningCooldownTicks,
                fireCooldownTicks,
                fireBusyCapTicks,
                iceRangeMin,
                iceRangeMax,
                turnDegreesPerTick,
                overchargeMelee,
                overchargeSpeed,
                overchargeBreath,
                elementalV2
        )));
    }

    /**
     * Groups the three elemental abilities with the special-key switch.
     */
    public record ElementalV2(
            FireSalvo fireSalvo,
            CryoNova cryoNova,
            LightningDischarge lightningDischarge,
            boolean specialKeyEnabled
    ) {
        /**
         * The special key is enabled by default.
         */
        public static final ElementalV2 DEFAULT = new ElementalV2(
                FireSalvo.DEFAULT,
                CryoNova.DEFAULT,
                LightningDischarge.DEFAULT,
                true
        );

        /**
         * Each ability object is optional as a whole, and within one, each missing field falls
         * back to that ability's own default.
         */
        public static final MapCodec<ElementalV2> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                FireSalvo.CODEC.optionalFieldOf("fire_salvo", FireSalvo.DEFAULT).forGetter(ElementalV2::fireSalvo),
                CryoNova.CODEC.optionalFieldOf("cryo_nova", CryoNova.DEFAULT).forGetter(ElementalV2::cryoNova),
                LightningDischarge.CODEC.optionalFieldOf("lightning_discharge", LightningDischarge.DEFAULT).forGetter(ElementalV2::lightningDischarge),
                Codec.BOOL.optionalFieldOf("special_key_enabled", DEFAULT.specialKeyEnabled()).forGetter(ElementalV2::specialKeyEnabled)
        ).apply(i, ElementalV2::new));
    }

    /**
     * Tuning for a burst of fire projectiles: count, timing, speed, turn rate and lifetime.
     */
    public record FireSalvo(int count, int intervalTicks, int spreadTicks, float speed, float turnDegreesPerTick, int lifeTicks) {
        public static final FireSalvo DEFAULT = new FireSalvo(5, 2, 2, 1.8f, 22f, 100);

        /** Rockets per tier (clamped to 1–5): 3 for tiers 1–2, 4 for tier 3, 5 for tier 4, 6 for tier 5. */
        public static int rocketsForTier(int stage) {
            // Clamping first keeps out-of-range stages inside the table: stage 0 behaves as 1 and
            // gives 3, stage 9 behaves as 5 and gives 6.
            int s = Math.max(1, Math.min(5, stage));
            return switch (s) {
                case 1, 2 -> 3;
                case 3 -> 4;
                case 4 -> 5;
                default -> 6;
            };
        }

        /**
         * Copies every other field and keeps at least one rocket; withCount(0) and withCount(-2)
         * both give a count of 1.
         */
        public FireSalvo withCount(int count) {
            return new FireSalvo(Math.max(1, count), intervalTicks, spreadTicks, speed, turnDegreesPerTick, lifeTicks);
        }

        /**
         * All six fields are optional and default to the values in DEFAULT.
         */
        public static final Codec<FireSalvo> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("count", DEFAULT.count()).forGetter(FireSalvo::count),
                Codec.INT.optionalFieldOf("interval_ticks", DEFAULT.intervalTicks()).forGetter(FireSalvo::intervalTicks),
                Codec.INT.optionalFieldOf("spread_ticks", DEFAULT.spreadTicks()).forGetter(FireSalvo::spreadTicks),
                Codec.FLOAT.optionalFieldOf("speed", DEFAULT.speed()).forGetter(FireSalvo::speed),
                Codec.FLOAT.optionalFieldOf("turn_degrees_per_tick", DEFAULT.turnDegreesPerTick()).forGetter(FireSalvo::turnDegreesPerTick),
                Codec.INT.optionalFieldOf("life_ticks", DEFAULT.lifeTicks()).forGetter(FireSalvo::lifeTicks)
        ).apply(i, FireSalvo::new));
    }

    /**
     * Reach and damage bounds for the nova's break effect, plus two slowdown durations in ticks.
     */
    public record CryoNova(
            float breakReachMin,
            float breakReachMax,
            float breakDamageMin,
            float breakDamageMax,
            int breakSlowTicks,
            int expirySlowTicks
    ) {
        /**
         * Defaults: reach 8 to 16, damage 12 to 24, slow of 80 ticks on break and 40 on expiry.
         */
        public static final CryoNova DEFAULT = new CryoNova(8f, 16f, 12f, 24f, 80, 40);

        /**
         * All six fields are optional and fall back to DEFAULT field by field.
         */
        public static final Codec<CryoNova> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.optionalFieldOf("break_reach_min", DEFAULT.breakReachMin()).forGetter(CryoNova::breakReachMin),
                Codec.FLOAT.optionalFieldOf("break_reach_max", DEFAULT.breakReachMax()).forGetter(CryoNova::breakReachMax),
                Codec.FLOAT.optionalFieldOf("break_damage_min", DEFAULT.breakDamageMin()).forGetter(CryoNova::breakDamageMin),
                Codec.FLOAT.optionalFieldOf("break_damage_max", DEFAULT.breakDamageMax()).forGetter(CryoNova::breakDamageMax),
                Codec.INT.optionalFieldOf("break_slow_ticks", DEFAULT.breakSlowTicks()).forGetter(CryoNova::breakSlowTicks),
                Codec.INT.optionalFieldOf("expiry_slow_ticks", DEFAULT.expirySlowTicks()).forGetter(CryoNova::expirySlowTicks)
        ).apply(i, CryoNova::new));
    }

    /**
     * Target count, cooldown, range bounds and a damage multiplier for the discharge.
     */
    public record LightningDischarge(int targets, int cooldownTicks, float rangeMin, float rangeMax, float damageScale) {
        /**
         * Defaults: 2 targets, a 12-tick cooldown, range 5 to 9, and damage scaled by 0.30.
         */
        public static final LightningDischarge DEFAULT = new LightningDischarge(2, 12, 5f, 9f, 0.30f);

        /**
         * All five fields are optional and fall back to DEFAULT field by field.
         */
        public static final Codec<LightningDischarge> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("targets", DEFAULT.targets()).forGetter(LightningDischarge::targets),
                Codec.INT.optionalFieldOf("cooldown_ticks", DEFAULT.cooldownTicks()).forGetter(LightningDischarge::cooldownTicks),
                Codec.FLOAT.optionalFieldOf("range_min", DEFAULT.rangeMin()).forGetter(LightningDischarge::rangeMin),
                Codec.FLOAT.optionalFieldOf("range_max", DEFAULT.rangeMax()).forGetter(LightningDischarge::rangeMax),
                Codec.FLOAT.optionalFieldOf("damage_scale", DEFAULT.damageScale()).forGetter(LightningDischarge::damageScale)
        ).apply(i, LightningDischarge::new));
    }

}
