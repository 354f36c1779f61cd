/*
 * Holds the tunable mecha data decoded by CODEC: drop lists, per-tier build costs and stat
 * overrides, and special attack settings. Nearly every nested field is optional and falls back to
 * its record's DEFAULT, so a partial file still decodes; only "tiers" and the item and count
 * fields of craft lines and the item field of drops must be present. Tier keys are strings in the
 * file and are turned into Integer keys while decoding. A decoded balance is published with use()
 * into one shared static, and active() and specialKeyEnabled() read it from there, so active()
 * returns null until use() has run.
 */
package net.ixvara.ce.data;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.ixvara.ce.assembly.MaterialRequirement;
import net.minecraft.util.RandomSource;

/** Everything you can tune about a mecha, read through CODEC. */
public record MechaBalance(
        List<DropEntry> corpseDrops,
        List<DropEntry> frameDrops,
        Map<Integer, MechaTier> tiers,
        Specials specials) {

    /**
     * "tiers" uses fieldOf, not optionalFieldOf, so a file without it fails to decode, while both
     * drop lists default to empty. An absent "specials" block leaves the specials component null,
     * and encoding maps that null back to an omitted field through Optional.ofNullable.
     */
    public static final Codec<MechaBalance> CODEC = RecordCodecBuilder.create(i -> i.group(
            DropEntry.CODEC.listOf().optionalFieldOf("corpse_drops", List.of())
                    .forGetter(MechaBalance::corpseDrops),
            DropEntry.CODEC.listOf().optionalFieldOf("frame_drops", List.of())
                    .forGetter(MechaBalance::frameDrops),
            Codec.unboundedMap(Codec.STRING, MechaTier.CODEC).xmap(MechaBalance::parseTiers, MechaBalance::writeTiers)
                    .fieldOf("tiers").forGetter(MechaBalance::tiers),
            Specials.CODEC.optionalFieldOf("specials").forGetter(mb -> Optional.ofNullable(mb.specials())))
            .apply(i, (corpse, frame, tiers, specials) ->
                    new MechaBalance(corpse, frame, tiers, specials.orElse(null))));

    /**
     * volatile so a balance published by use() on one thread is seen by readers on other threads;
     * null until the first use() call.
     */
    private static volatile MechaBalance active;

    /**
     * Swaps the whole balance in one write; callers still holding the previous instance keep
     * reading its values.
     */
    public static void use(MechaBalance balance) { active = balance; }

    public static MechaBalance active() { return active; }

    /**
     * Returns null when the tier number has no entry; the int is boxed for the lookup.
     */
    public MechaTier tier(int tier) { return tiers.get(tier); }

    /** Whether the Special Attack key is enabled. Defaults to true if not set. */
    public static boolean specialKeyEnabled() {
        // Read once into a local so the null checks and the final read all see the same instance
        // even if use() runs in between.
        MechaBalance b = active();
        // True when no balance is loaded or it has no "specials"; otherwise the value comes from
        // special_key_enabled, which itself defaults to true.
        return b == null || b.specials() == null || b.specials().specialKeyEnabled();
    }

    /**
     * The build cost for this tier, or null when the tier is missing or has an empty "craft" list.
     */
    public MaterialRequirement requirement(int tier) {
        // A tier that sets only stats has an empty craft list, and it yields null rather than an
        // all-zero requirement.
        MechaTier data = tiers.get(tier);
        if (data == null || data.craft().isEmpty()) {
            return null;
        }
        return data.toRequirement();
    }

    /** Tier keys are written as strings in the file. */
    private static Map<Integer, MechaTier> parseTiers(Map<String, MechaTier> raw) {
        // Integer.parseInt throws on a key that is not a plain integer, such as "one" or " 2".
        // Keys like "02" and "2" both become 2, and whichever is visited later overwrites the
        // other.
        Map<Integer, MechaTier> out = new HashMap<>();
        raw.forEach((key, value) -> out.put(Integer.parseInt(key), value));
        return out;
    }

    /**
     * Entries are sorted by numeric key into a LinkedHashMap, so encoding writes tiers as 1, 2, 10
     * rather than in string order 1, 10, 2.
     */
    private static Map<String, MechaTier> writeTiers(Map<Integer, MechaTier> tiers) {
        Map<String, MechaTier> out = new LinkedHashMap<>();
        tiers.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .forEach(entry -> out.put(Integer.toString(entry.getKey()), entry.getValue()));
        return out;
    }

    /**
     * One tier's build cost plus stat overrides; an empty Optional means the file did not set that
     * stat.
     */
    public record MechaTier(
            List<CraftEntry> craft,
            Optional<Double> health,
            Optional<Double> melee,
            Optional<Double> armor,
            Optional<Double> toughness,
            Optional<Double> knockbackResistance,
            Optional<Double> speed) {

        public static final Codec<MechaTier> CODEC = RecordCodecBuilder.create(i -> i.group(
                CraftEntry.CODEC.listOf().optionalFieldOf("craft", List.of()).forGetter(MechaTier::craft),
                Codec.DOUBLE.optionalFieldOf("health").forGetter(MechaTier::health),
                Codec.DOUBLE.optionalFieldOf("melee").forGetter(MechaTier::melee),
                Codec.DOUBLE.optionalFieldOf("armor").forGetter(MechaTier::armor),
                Codec.DOUBLE.optionalFieldOf("toughness").forGetter(MechaTier::toughness),
                Codec.DOUBLE.optionalFieldOf("knockback_resistance").forGetter(MechaTier::knockbackResistance),
                Codec.DOUBLE.optionalFieldOf("speed").forGetter(MechaTier::speed))
                .apply(i, MechaTier::new));

        /** Reads the "craft" list into a MaterialRequirement. Unknown items are ignored. */
        public MaterialRequirement toRequirement() {
            // Each material starts at 0, so a material the craft list omits costs nothing.
            int iron = 0, redstone = 0, scales = 0, flesh = 0, blood = 0;
            // Counts are assigned, not added: iron 4 followed by iron 2 gives a cost of 2.
            for (var entry : craft) {
                // Negative counts are clamped, so -3 becomes 0.
                int count = Math.max(0, entry.count());
                // Each material accepts two spellings, compared after trimming and lowercasing, so
                // " Minecraft:Iron_Block " matches; any other name falls to the empty default
                // branch.
                switch (normalize(entry.item())) {
                    case "minecraft:iron_block", "iron" -> iron = count;
                    case "minecraft:redstone", "redstone" -> redstone = count;
                    case "dragon_scales", "scales" -> scales = count;
                    case "dragon_flesh", "flesh" -> flesh = count;
                    case "dragon_blood", "blood" -> blood = count;
                    default -> {}
                }
            }
            return new MaterialRequirement(iron, redstone, scales, flesh, blood);
        }

        /**
         * Null becomes an empty string so the switch above does not throw; the empty string then
         * matches no case.
         */
        private static String normalize(String item) {
            return item == null ? "" : item.trim().toLowerCase();
        }
    }

    /** One line of the craft list. */
    public record CraftEntry(String item, int count) {
        /**
         * Both fields are required, so a craft line without "count" fails to decode.
         */
        public static final Codec<CraftEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(CraftEntry::item),
                Codec.INT.fieldOf("count").forGetter(CraftEntry::count))
                .apply(i, CraftEntry::new));
    }

    /**
     * A drop line: weight defaults to 1, count to exactly 1, and scale_with_age to false.
     */
    public record DropEntry(String item, int weight, CountRange count, boolean scaleWithAge) {
        public static final Codec<DropEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(DropEntry::item),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(DropEntry::weight),
                CountRange.CODEC.optionalFieldOf("count", new CountRange(1, 1)).forGetter(DropEntry::count),
                Codec.BOOL.optionalFieldOf("scale_with_age", false).forGetter(DropEntry::scaleWithAge))
                .apply(i, DropEntry::new));
    }

    /** Written as a single number, or as a [min, max] list. */
    public record CountRange(int min, int max) {
        /**
         * Decoding 3 gives (3,3), [2,5] gives (2,5), and [4] gives (4,4); entries after the second
         * are ignored. Encoding writes a single number when min equals max and a two-item list
         * otherwise.
         */
        public static final Codec<CountRange> CODEC = Codec.either(Codec.INT, Codec.INT.listOf()).xmap(
                either -> either.map(
                        single -> new CountRange(single, single),
                        range -> new CountRange(range.get(0), range.size() > 1 ? range.get(1) : range.get(0))),
                range -> range.min == range.max
                        ? Either.left(range.min)
                        : Either.right(List.of(range.min, range.max)));

        public int roll(RandomSource random) {
            // A range whose max is not above min returns min without rolling: (5,2) gives 5 and
            // (-1,-1) gives 0 after the clamp.
            if (max <= min) {
                return Math.max(0, min);
            }
            // The bound is the inclusive width: for (2,5) it passes 4, and the result is added to
            // min.
            return min + random.m_188503_(max - min + 1);
        }
    }

    /** All the attack numbers in one place. */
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
            ElementalV2 elementalV2) {

        /**
         * Declared before CODEC because CODEC's field defaults read DEFAULT while the class
         * initializes statics in order; moving it below would make DEFAULT null at that point.
         */
        public static final Specials DEFAULT = new Specials(
                20, 200, 200,
                20, 200, 180,
                80, 200,
                24.0f, 64.0f, 3.5f,
                0.35, 0.25, 1.35f,
                ElementalV2.DEFAULT);

        /**
         * Shorter constructor without the elemental block; it fills elementalV2 with
         * ElementalV2.DEFAULT, so the delegates below have a value to read.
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
                float overchargeBreath) {
            this(iceChargeTicks, iceArmorTicks, iceCooldownTicks,
                    lightningChargeTicks, lightningBuffTicks, lightningCooldownTicks,
                    fireCooldownTicks, fireBusyCapTicks,
                    iceRangeMin, iceRangeMax, turnDegreesPerTick,
                    overchargeMelee, overchargeSpeed, overchargeBreath,
                    ElementalV2.DEFAULT);
        }

        /**
         * The delegates below read through elementalV2, which both CODEC and the shorter
         * constructor always supply.
         */
        public FireSalvo fireSalvo() { return elementalV2.fireSalvo(); }

        public CryoNova cryoNova() { return elementalV2.cryoNova(); }

        public LightningDischarge lightningDischarge() { return elementalV2.lightningDischarge(); }

        public boolean specialKeyEnabled() { return elementalV2.specialKeyEnabled(); }

        /**
         * Every field is optional with DEFAULT's value. ElementalV2 is merged as a MapCodec, so
         * fire_salvo, cryo_nova, lightning_discharge and special_key_enabled sit in the same
         * object as ice_charge_ticks, not under a key of their own.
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
                .apply(i, (iceChargeTicks, iceArmorTicks, iceCooldownTicks,
                        lightningChargeTicks, lightningBuffTicks, lightningCooldownTicks,
                        fireCooldownTicks, fireBusyCapTicks,
                        iceRangeMin, iceRangeMax, turnDegreesPerTick,
                        overchargeMelee, overchargeSpeed, overchargeBreath,
                        elementalV2) -> new Specials(
                        iceChargeTicks, iceArmorTicks, iceCooldownTicks,
                        lightningChargeTicks, lightningBuffTicks, lightningCooldownTicks,
                        fireCooldownTicks, fireBusyCapTicks,
                        iceRangeMin, iceRangeMax, turnDegreesPerTick,
                        overchargeMelee, overchargeSpeed, overchargeBreath,
                        elementalV2)));
    }

    /**
     * Groups the three element attacks with the special-key switch.
     */
    public record ElementalV2(
            FireSalvo fireSalvo,
            CryoNova cryoNova,
            LightningDischarge lightningDischarge,
            boolean specialKeyEnabled) {

        /**
         * Declared before MAP_CODEC, whose special_key_enabled default reads DEFAULT during static
         * initialization.
         */
        public static final ElementalV2 DEFAULT =
                new ElementalV2(FireSalvo.DEFAULT, CryoNova.DEFAULT, LightningDischarge.DEFAULT, true);

        /**
         * A MapCodec rather than a Codec so Specials can inline its fields into its own group.
         */
        public static final MapCodec<ElementalV2> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                FireSalvo.CODEC.optionalFieldOf("fire_salvo", FireSalvo.DEFAULT).forGetter(ElementalV2::fireSalvo),
                CryoNova.CODEC.optionalFieldOf("cryo_nova", CryoNova.DEFAULT).forGetter(ElementalV2::cryoNova),
                LightningDischarge.CODEC.optionalFieldOf("lightning_discharge", LightningDischarge.DEFAULT)
                        .forGetter(ElementalV2::lightningDischarge),
                Codec.BOOL.optionalFieldOf("special_key_enabled", DEFAULT.specialKeyEnabled()).forGetter(ElementalV2::specialKeyEnabled))
                .apply(i, ElementalV2::new));
    }

    public record FireSalvo(
            int count,
            int intervalTicks,
            int spreadTicks,
            float speed,
            float turnDegreesPerTick,
            int lifeTicks) {

        /**
         * Must stay above CODEC, whose field defaults read it while statics initialize.
         */
        public static final FireSalvo DEFAULT = new FireSalvo(5, 2, 2, 1.8f, 22.0f, 100);

        public static int rocketsForTier(int tier) {
            // Tier is clamped to 1..5 first: tier 0 gives 3 rockets and tier 9 gives 6, and after
            // the clamp the default branch is reached only by tier 5.
            tier = Math.max(1, Math.min(5, tier));
            return switch (tier) {
                case 1, 2 -> 3;
                case 3 -> 4;
                case 4 -> 5;
                default -> 6;
            };
        }

        public FireSalvo withCount(int count) {
            // Returns a new salvo with at least one rocket, so withCount(0) gives 1; every other
            // field is copied unchanged.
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

    public record CryoNova(
            float breakReachMin,
            float breakReachMax,
            float breakDamageMin,
            float breakDamageMax,
            int breakSlowTicks,
            int expirySlowTicks) {

        /**
         * Must stay above CODEC, which reads these values as its field defaults.
         */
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

    public record LightningDischarge(
            int targets,
            int cooldownTicks,
            float rangeMin,
            float rangeMax,
            float damageScale) {

        /**
         * Must stay above CODEC, which reads these values as its field defaults.
         */
        public static final LightningDischarge DEFAULT = new LightningDischarge(2, 12, 5.0f, 9.0f, 0.30f);

        public static final Codec<LightningDischarge> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("targets", DEFAULT.targets()).forGetter(LightningDischarge::targets),
                Codec.INT.optionalFieldOf("cooldown_ticks", DEFAULT.cooldownTicks()).forGetter(LightningDischarge::cooldownTicks),
                Codec.FLOAT.optionalFieldOf("range_min", DEFAULT.rangeMin()).forGetter(LightningDischarge::rangeMin),
                Codec.FLOAT.optionalFieldOf("range_max", DEFAULT.rangeMax()).forGetter(LightningDischarge::rangeMax),
                Codec.FLOAT.optionalFieldOf("damage_scale", DEFAULT.damageScale()).forGetter(LightningDischarge::damageScale))
                .apply(i, LightningDischarge::new));
    }
}
