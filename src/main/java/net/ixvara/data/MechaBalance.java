/*
 * Holds the datapack-driven balance for the mechanical dragons: drop tables for corpses and
 * frames, per-stage tiers with craft lists and optional stat overrides, and tuning for the
 * elemental specials. CODEC decodes the whole tree from JSON and fills absent optional fields with
 * defaults. MechaBalanceSupport reads the decoded entry and stores it with use, after which
 * active() serves it to every reader as a process-wide snapshot. Tier stages arrive as string keys
 * and become Integer keys on decode. Callers must cope with a null active balance, a null specials
 * block and missing stages, as specialKeyEnabled and requirement do.
 */
package net.ixvara.data;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.ixvara.assembly.MaterialRequirement;
import net.minecraft.util.RandomSource;

/**
 * The decoded balance entry; tiers maps an integer stage to its MechaTier, and specials is null
 * when the JSON has no specials object.
 */
public record MechaBalance(
        List<DropEntry> corpseDrops,
        List<DropEntry> frameDrops,
        Map<Integer, MechaTier> tiers,
        Specials specials
) {
    /**
     * Only "tiers" is required; missing drop lists decode as empty lists, and a missing "specials"
     * object decodes to a null field, while encoding turns a null specials back into an empty
     * Optional so the key is left out.
     */
    public static final Codec<MechaBalance> CODEC = RecordCodecBuilder.create(i -> i.group(
            DropEntry.CODEC.listOf().optionalFieldOf("corpse_drops", List.of()).forGetter(MechaBalance::corpseDrops),
            DropEntry.CODEC.listOf().optionalFieldOf("frame_drops", List.of()).forGetter(MechaBalance::frameDrops),
            Codec.unboundedMap(Codec.STRING, MechaTier.CODEC)
                    .xmap(MechaBalance::parseTiers, MechaBalance::writeTiers).fieldOf("tiers").forGetter(MechaBalance::tiers),
            Specials.CODEC.optionalFieldOf("specials").forGetter(b -> Optional.ofNullable(b.specials())))
            .apply(i, (cd, fd, tiers, specials) -> new MechaBalance(cd, fd, tiers, specials.orElse(null))));

    /**
     * Shared snapshot, null until use is first called; volatile so a balance published on the
     * tag-update thread is visible to other threads without locking.
     */
    private static volatile MechaBalance active;

    /**
     * Replaces the snapshot outright; passing null clears it, which makes static callers such as
     * specialKeyEnabled fall back to their defaults.
     */
    public static void use(MechaBalance balance) {
        active = balance;
    }

    /** The datapack balance, pushed on every tag update by MechaBalanceSupport. */
    public static MechaBalance active() {
        return active;
    }

    /**
     * Returns null for a stage with no entry in the tiers map; the keys are the integers parsed
     * from the JSON object keys.
     */
    public MechaTier tier(int stage) {
        return tiers.get(stage);
    }

    /**
     * Reads the snapshot once into a local so the null checks and the final read see the same
     * balance even if use runs at the same time.
     */
    public static boolean specialKeyEnabled() {
        MechaBalance active = active();
        if (active == null || active.specials() == null) {
            return true;   // no datapack → defaults keep the special usable
        }
        return active.specials().specialKeyEnabled();
    }

    /**
     * The craft requirement for a mech stage, built from the datapack craft list, or null
     * when the stage has no entry or an empty craft list.
     */
    public MaterialRequirement requirement(int stage) {
        MechaTier tier = tiers.get(stage);
        if (tier == null || tier.craft().isEmpty()) {
            return null;
        }
        // A non-empty craft list can still give an all-zero requirement when none of its item
        // names match a known material alias.
        return tier.toRequirement();
    }

    // JSON object keys are strings; the registry speaks Integer stages.
    private static Map<Integer, MechaTier> parseTiers(Map<String, MechaTier> raw) {
        Map<Integer, MechaTier> out = new HashMap<>();
        // A key that Integer.parseInt cannot read, such as "one" or " 2", throws
        // NumberFormatException out of the decode; "02" and "2" both map to stage 2, so only one
        // of them survives.
        raw.forEach((k, v) -> out.put(Integer.parseInt(k), v));
        return out;
    }

    /**
     * Sorts stages numerically before filling a LinkedHashMap, so stages {10, 2, 1} are written as
     * "1", "2", "10" and the encoded JSON keeps a stable key order.
     */
    private static Map<String, MechaTier> writeTiers(Map<Integer, MechaTier> tiers) {
        Map<String, MechaTier> out = new LinkedHashMap<>();
        tiers.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(e -> out.put(Integer.toString(e.getKey()), e.getValue()));
        return out;
    }

    /**
     * One mech stage: the materials needed to build it and optional stat overrides; an absent stat
     * decodes to Optional.empty rather than to a default number.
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
        public static final Codec<MechaTier> CODEC = RecordCodecBuilder.create(i -> i.group(
                CraftEntry.CODEC.listOf().optionalFieldOf("craft", List.of()).forGetter(MechaTier::craft),
                Codec.DOUBLE.optionalFieldOf("health").forGetter(MechaTier::health),
                Codec.DOUBLE.optionalFieldOf("melee").forGetter(MechaTier::melee),
                Codec.DOUBLE.optionalFieldOf("armor").forGetter(MechaTier::armor),
                Codec.DOUBLE.optionalFieldOf("toughness").forGetter(MechaTier::toughness),
                Codec.DOUBLE.optionalFieldOf("knockback_resistance").forGetter(MechaTier::knockbackResistance),
                Codec.DOUBLE.optionalFieldOf("speed").forGetter(MechaTier::speed))
                .apply(i, MechaTier::new));

        /**
         * Folds the craft list into the five fixed material slots; each item is matched after
         * trimming and lowercasing, so " IRON " equals "iron", and names outside the listed
         * aliases are ignored.
         */
        public MaterialRequirement toRequirement() {
            int iron = 0, redstone = 0, scales = 0, flesh = 0, blood = 0;
            for (CraftEntry entry : craft) {
                // Negative counts clamp to zero. The slot is assigned, not added to, so a repeated
                // material keeps only its last count: [iron 2, iron 5] gives iron 5.
                int n = Math.max(0, entry.count());
                switch (normalize(entry.item())) {
                    case "minecraft:iron_block", "iron" -> iron = n;
                    case "minecraft:redstone", "redstone" -> redstone = n;
                    case "dragon_scales", "scales" -> scales = n;
                    case "dragon_flesh", "flesh" -> flesh = n;
                    case "dragon_blood", "blood" -> blood = n;
                }
            }
            return new MaterialRequirement(iron, redstone, scales, flesh, blood);
        }

        /**
         * A null item name becomes the empty string, which matches no case and adds nothing.
         */
        private static String normalize(String item) {
            return item == null ? "" : item.trim().toLowerCase();
        }
    }

    // Both "count": 3 and "count": [4, 6] (inclusive roll range) are accepted.
    public record CountRange(int min, int max) {
        /**
         * A bare integer decodes to a fixed range and a list to [min, max]; a one-element list [4]
         * becomes 4..4, elements past the second are ignored, and an empty list throws from
         * getFirst. Encoding writes the bare integer whenever min equals max, so [4, 4] is written
         * back as 4.
         */
        public static final Codec<CountRange> CODEC = Codec.either(Codec.INT, Codec.INT.listOf())
                .xmap(
                        e -> e.map(v -> new CountRange(v, v),
                                l -> new CountRange(l.getFirst(), l.size() > 1 ? l.get(1) : l.getFirst())),
                        r -> r.min() == r.max()
                                ? Either.left(r.min())
                                : Either.right(List.of(r.min(), r.max())));

        /**
         * When max is not above min, as in [6, 4] or 3..3, the result is min raised to at least
         * zero, so reversed ranges never reach nextInt.
         */
        public int roll(RandomSource random) {
            if (this.max <= this.min) {
                return Math.max(0, this.min);
            }
            // The bound is the inclusive width: for 4..6 it is nextInt(3), which gives 0..2 and a
            // result of 4..6.
            return this.min + random.nextInt(this.max - this.min + 1);
        }
    }

    /**
     * One weighted drop candidate; only the item id is required, while weight defaults to 1, count
     * to exactly 1 and scale_with_age to false.
     */
    public record DropEntry(
            String item,
            int weight,
            CountRange count,
            boolean scaleWithAge
    ) {
        public static final Codec<DropEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(DropEntry::item),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(DropEntry::weight),
                CountRange.CODEC.optionalFieldOf("count", new CountRange(1, 1)).forGetter(DropEntry::count),
                Codec.BOOL.optionalFieldOf("scale_with_age", false).forGetter(DropEntry::scaleWithAge))
                .apply(i, DropEntry::new));
    }

    /**
     * A single material line of a tier's craft list; unlike DropEntry, both item and count are
     * required.
     */
    public record CraftEntry(String item, int count) {
        public static final Codec<CraftEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(CraftEntry::item),
                Codec.INT.fieldOf("count").forGetter(CraftEntry::count))
                .apply(i, CraftEntry::new));
    }

    /**
     * Tuning for the fire special's rocket salvo: rocket count, two tick timings, flight speed,
     * turn rate per tick and lifetime in ticks.
     */
    public record FireSalvo(
            int count,
            int intervalTicks,
            int spreadTicks,
            float speed,
            float turnDegreesPerTick,
            int lifeTicks
    ) {
        /**
         * Used when no fire_salvo object is present, and field by field for keys missing from one.
         */
        public static final FireSalvo DEFAULT = new FireSalvo(5, 2, 2, 1.8f, 22.0f, 100);

        /**
         * Inputs outside 1..5 take the nearest end, so tier 0 or -3 gives 3 rockets and tier 9
         * gives 6.
         */
        public static int rocketsForTier(int tier) {
            // Tiers are clamped to 1..5: 3, 3, 4, 5, 6 rockets.
            return switch (Math.max(1, Math.min(5, tier))) {
                case 1, 2 -> 3;
                case 3 -> 4;
                case 4 -> 5;
                default -> 6;
            };
        }

        /**
         * Copies the salvo with a new rocket count, raised to at least one, keeping every other
         * setting; withCount(rocketsForTier(4)) gives 5 rockets, and withCount(0) gives 1.
         */
        public FireSalvo withCount(int count) {
            return new FireSalvo(Math.max(1, count), intervalTicks, spreadTicks, speed, turnDegreesPerTick, lifeTicks);
        }

        public static final Codec<FireSalvo> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("count", DEFAULT.count()).forGetter(FireSalvo::count),
                Codec.INT.optionalFieldOf("interval_ticks", DEFAULT.intervalTicks()).forGetter(FireSalvo::intervalTicks),
                Codec.INT.optionalFieldOf("spread_ticks", DEFAULT.spreadTicks()).forGetter(FireSalvo::spreadTicks),
                Codec.FLOAT.optionalFieldOf("speed", DEFAULT.speed()).forGetter(FireSalvo::speed),
                Codec.FLOAT.optionalFieldOf("turn_degrees_per_tick", DEFAULT.turnDegreesPerTick()).forGetter(FireSalvo::turnDegreesPerTick),
                Codec.INT.optionalFieldOf("life_ticks", DEFAULT.lifeTicks()).forGetter(FireSalvo::lifeTicks))
                .apply(i, FireSalvo::new));
    }

    /**
     * Tuning for the ice special as min/max pairs plus two slow durations in ticks; each missing
     * key falls back to its DEFAULT value on its own.
     */
    public record CryoNova(
            float breakReachMin,
            float breakReachMax,
            float breakDamageMin,
            float breakDamageMax,
            int breakSlowTicks,
            int expirySlowTicks
    ) {
        public static final CryoNova DEFAULT = new CryoNova(8.0f, 16.0f, 12.0f, 24.0f, 80, 40);

        public static final Codec<CryoNova> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.optionalFieldOf("break_reach_min", DEFAULT.breakReachMin()).forGetter(CryoNova::breakReachMin),
                Codec.FLOAT.optionalFieldOf("break_reach_max", DEFAULT.breakReachMax()).forGetter(CryoNova::breakReachMax),
                Codec.FLOAT.optionalFieldOf("break_damage_min", DEFAULT.breakDamageMin()).forGetter(CryoNova::breakDamageMin),
                Codec.FLOAT.optionalFieldOf("break_damage_max", DEFAULT.breakDamageMax()).forGetter(CryoNova::breakDamageMax),
                Codec.INT.optionalFieldOf("break_slow_ticks", DEFAULT.breakSlowTicks()).forGetter(CryoNova::breakSlowTicks),
                Codec.INT.optionalFieldOf("expiry_slow_ticks", DEFAULT.expirySlowTicks()).forGetter(CryoNova::expirySlowTicks))
                .apply(i, CryoNova::new));
    }

    /**
     * Tuning for the lightning special; each missing key decodes to its DEFAULT value, so an empty
     * object equals DEFAULT.
     */
    public record LightningDischarge(
            int targets,
            int cooldownTicks,
            float rangeMin,
            float rangeMax,
            float damageScale
    ) {
        public static final LightningDischarge DEFAULT = new LightningDischarge(2, 12, 5.0f, 9.0f, 0.30f);

        public static final Codec<LightningDischarge> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("targets", DEFAULT.targets()).forGetter(LightningDischarge::targets),
                Codec.INT.optionalFieldOf("cooldown_ticks", DEFAULT.cooldownTicks()).forGetter(LightningDischarge::cooldownTicks),
                Codec.FLOAT.optionalFieldOf("range_min", DEFAULT.rangeMin()).forGetter(LightningDischarge::rangeMin),
                Codec.FLOAT.optionalFieldOf("range_max", DEFAULT.rangeMax()).forGetter(LightningDischarge::rangeMax),
                Codec.FLOAT.optionalFieldOf("damage_scale", DEFAULT.damageScale()).forGetter(LightningDischarge::damageScale))
                .apply(i, LightningDischarge::new));
    }

    /**
     * Top-level tuning for the three elemental specials, with charge, buff, busy-cap and cooldown
     * durations in ticks, range bounds and overcharge values; the nested elemental settings live
     * in elementalV2 and are reached through the accessors below.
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
         * Supplies the value for every ice, lightning, fire and overcharge key absent from the
         * JSON, through the codec below.
         */
        public static final Specials DEFAULT = new Specials(
                20, 200, 200,
                20, 200, 180,
                80, 200,
                24.0f, 64.0f, 3.5f,
                0.35, 0.25, 1.35f,
                ElementalV2.DEFAULT);

        /**
         * Fourteen-argument form for callers without elemental settings; it fills elementalV2 with
         * ElementalV2.DEFAULT.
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
            this(iceChargeTicks, iceArmorTicks, iceCooldownTicks,
                    lightningChargeTicks, lightningBuffTicks, lightningCooldownTicks,
                    fireCooldownTicks, fireBusyCapTicks,
                    iceRangeMin, iceRangeMax, turnDegreesPerTick,
                    overchargeMelee, overchargeSpeed, overchargeBreath,
                    ElementalV2.DEFAULT);
        }

        /**
         * These four accessors forward to elementalV2, so it must be non-null; the codec always
         * supplies one, using defaults when its keys are absent.
         */
        public FireSalvo fireSalvo() {
            return this.elementalV2.fireSalvo();
        }

        public CryoNova cryoNova() {
            return this.elementalV2.cryoNova();
        }

        public LightningDischarge lightningDischarge() {
            return this.elementalV2.lightningDischarge();
        }

        public boolean specialKeyEnabled() {
            return this.elementalV2.specialKeyEnabled();
        }

        /**
         * ElementalV2.MAP_CODEC is merged into this object rather than nested under a key, so
         * fire_salvo, cryo_nova, lightning_discharge and special_key_enabled sit beside
         * ice_charge_ticks in the same JSON object.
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
                ElementalV2.MAP_CODEC.forGetter(Specials::elementalV2))
                .apply(i, Specials::new));
    }

    /**
     * Per-element salvo, nova and discharge settings plus the special-key switch;
     * special_key_enabled defaults to true, matching the fallback in
     * MechaBalance.specialKeyEnabled.
     */
    public record ElementalV2(
            FireSalvo fireSalvo,
            CryoNova cryoNova,
            LightningDischarge lightningDischarge,
            boolean specialKeyEnabled
    ) {
        public static final ElementalV2 DEFAULT = new ElementalV2(
                FireSalvo.DEFAULT,
                CryoNova.DEFAULT,
                LightningDischarge.DEFAULT,
                true);

        /**
         * A MapCodec, not a Codec, since its fields are read from the enclosing specials object;
         * each missing sub-object becomes that type's DEFAULT.
         */
        public static final MapCodec<ElementalV2> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                FireSalvo.CODEC.optionalFieldOf("fire_salvo", FireSalvo.DEFAULT).forGetter(ElementalV2::fireSalvo),
                CryoNova.CODEC.optionalFieldOf("cryo_nova", CryoNova.DEFAULT).forGetter(ElementalV2::cryoNova),
                LightningDischarge.CODEC.optionalFieldOf("lightning_discharge", LightningDischarge.DEFAULT).forGetter(ElementalV2::lightningDischarge),
                Codec.BOOL.optionalFieldOf("special_key_enabled", DEFAULT.specialKeyEnabled()).forGetter(ElementalV2::specialKeyEnabled))
                .apply(i, ElementalV2::new));
    }
}
