/*
 * Registers a fixed set of replacement sound events and maps incoming sound events onto them. A
 * static block registers each path in one deferred register and keeps the returned suppliers by
 * path. It then fills two lookup tables: one keyed by a dragon kind plus a source sound's string,
 * and one keyed by the source string alone. The public dragon and effect methods look up the
 * string form of the given event's m_11660_ result. They return the matching registered event, or
 * the given event unchanged when there is no entry. The step method goes straight to a per-kind
 * step path. The tables are filled only during class initialisation and are only read afterwards.
 */
package net.ixvara.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.ixvara.IxvaRa;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;

/**
 * Holds only static members and has a private constructor, so everything is reached through the
 * class itself.
 */
public final class MechaSounds {

    /**
     * All sounds of this class go through this one deferred register under the "ixvara"
     * namespace.
     */
    public static final DeferredRegister<SoundEvent> REGISTRY =
            DeferredRegister.create(Registries.f_256840_, "ixvara");

    /**
     * Maps each registered path to the supplier the register returned for it. Every value placed
     * in DRAGONS and EFFECTS below appears in the path array, so the lookups in the public methods
     * always find a supplier here.
     */
    private static final Map<String, Supplier<SoundEvent>> EVENTS = new HashMap<>();
    /**
     * The key is the kind, a slash, then the source sound's string, for example
     * "fire/iceandfire:dragon_flight"; the value is a path in EVENTS. Several keys can share one
     * value: ice breath is reached from both icedragon_breath and firedragon_breath.
     */
    private static final Map<String, String> DRAGONS = new HashMap<>();
    /**
     * Keyed by the source sound's string alone, with no kind prefix, so a mapping applies the same
     * way to every caller of effect.
     */
    private static final Map<String, String> EFFECTS = new HashMap<>();

    static {
        // Static initialisers run in textual order, so the register and the three maps declared
        // above already exist when this loop runs.
        for (String path : new String[] {
                "entity.mecha_fire_dragon.breath",
                "entity.mecha_fire_dragon.child_idle",
                "entity.mecha_fire_dragon.child_hurt",
                "entity.mecha_fire_dragon.child_death",
                "entity.mecha_fire_dragon.child_roar",
                "entity.mecha_fire_dragon.teen_idle",
                "entity.mecha_fire_dragon.teen_hurt",
                "entity.mecha_fire_dragon.teen_death",
                "entity.mecha_fire_dragon.teen_roar",
                "entity.mecha_fire_dragon.adult_idle",
                "entity.mecha_fire_dragon.adult_hurt",
                "entity.mecha_fire_dragon.adult_death",
                "entity.mecha_fire_dragon.adult_roar",
                "entity.mecha_fire_dragon.wing_flap",
                "entity.mecha_fire_dragon.step",
                "entity.mecha_ice_dragon.breath",
                "entity.mecha_ice_dragon.child_idle",
                "entity.mecha_ice_dragon.child_hurt",
                "entity.mecha_ice_dragon.child_death",
                "entity.mecha_ice_dragon.child_roar",
                "entity.mecha_ice_dragon.teen_idle",
                "entity.mecha_ice_dragon.teen_hurt",
                "entity.mecha_ice_dragon.teen_death",
                "entity.mecha_ice_dragon.teen_roar",
                "entity.mecha_ice_dragon.adult_idle",
                "entity.mecha_ice_dragon.adult_hurt",
                "entity.mecha_ice_dragon.adult_death",
                "entity.mecha_ice_dragon.adult_roar",
                "entity.mecha_ice_dragon.wing_flap",
                "entity.mecha_ice_dragon.step",
                "entity.mecha_lightning_dragon.breath",
                "entity.mecha_lightning_dragon.child_idle",
                "entity.mecha_lightning_dragon.child_hurt",
                "entity.mecha_lightning_dragon.child_death",
                "entity.mecha_lightning_dragon.child_roar",
                "entity.mecha_lightning_dragon.teen_idle",
                "entity.mecha_lightning_dragon.teen_hurt",
                "entity.mecha_lightning_dragon.teen_death",
                "entity.mecha_lightning_dragon.teen_roar",
                "entity.mecha_lightning_dragon.adult_idle",
                "entity.mecha_lightning_dragon.adult_hurt",
                "entity.mecha_lightning_dragon.adult_death",
                "entity.mecha_lightning_dragon.adult_roar",
                "entity.mecha_lightning_dragon.wing_flap",
                "entity.mecha_lightning_dragon.step",
                "entity.mecha_lightning_dragon.breath_crackle",
                "ability.amethyst_block_break",
                "ability.amethyst_block_chime",
                "ability.amethyst_block_step",
                "ability.armor_equip_diamond",
                "ability.armor_equip_iron",
                "ability.beacon_activate",
                "ability.beacon_ambient",
                "ability.beacon_deactivate",
                "ability.beacon_power_select",
                "ability.blaze_shoot",
                "ability.brewing_stand_brew",
                "ability.deepslate_break",
                "ability.ender_dragon_growl",
                "ability.firecharge_use",
                "ability.firework_rocket_blast",
                "ability.firework_rocket_launch",
                "ability.firework_rocket_twinkle",
                "ability.generic_explode",
                "ability.ghast_shoot",
                "ability.glass_break",
                "ability.glass_place",
                "ability.iron_golem_repair",
                "ability.item_frame_remove_item",
                "ability.item_pickup",
                "ability.lightning_bolt_impact",
                "ability.lightning_bolt_thunder",
                "ability.note_block_bit",
                "ability.player_hurt_freeze",
                "ability.powder_snow_break",
                "ability.powder_snow_place",
                "ability.slime_squish",
                "ability.stone_button_click_on",
                "ability.trident_thunder",
                "ability.turtle_egg_crack"
        }) {
            // Each path serves as both the registry name and the argument to IxvaRa.id. The loop
            // variable is a fresh, effectively final variable on each pass, so each lambda
            // captures its own path. Registering only queues the entry. The supplier stored in
            // EVENTS yields the event only after the deferred register has created its entries,
            // and calling get before that fails.
            EVENTS.put(path, REGISTRY.register(path, () -> SoundEvent.m_262824_(IxvaRa.id(path))));
        }

        // Each call adds one key of kind + "/" + source string. Because HashMap.put overwrites, a
        // repeated key would silently replace the earlier path.
        dragon("fire", "iceandfire:firedragon_breath", "entity.mecha_fire_dragon.breath");
        dragon("fire", "iceandfire:firedragon_child_idle", "entity.mecha_fire_dragon.child_idle");
        dragon("fire", "iceandfire:firedragon_child_hurt", "entity.mecha_fire_dragon.child_hurt");
        dragon("fire", "iceandfire:firedragon_child_death", "entity.mecha_fire_dragon.child_death");
        dragon("fire", "iceandfire:firedragon_child_roar", "entity.mecha_fire_dragon.child_roar");
        dragon("fire", "iceandfire:firedragon_teen_idle", "entity.mecha_fire_dragon.teen_idle");
        dragon("fire", "iceandfire:firedragon_teen_hurt", "entity.mecha_fire_dragon.teen_hurt");
        dragon("fire", "iceandfire:firedragon_teen_death", "entity.mecha_fire_dragon.teen_death");
        dragon("fire", "iceandfire:firedragon_teen_roar", "entity.mecha_fire_dragon.teen_roar");
        dragon("fire", "iceandfire:firedragon_adult_idle", "entity.mecha_fire_dragon.adult_idle");
        dragon("fire", "iceandfire:firedragon_adult_hurt", "entity.mecha_fire_dragon.adult_hurt");
        dragon("fire", "iceandfire:firedragon_adult_death", "entity.mecha_fire_dragon.adult_death");
        dragon("fire", "iceandfire:firedragon_adult_roar", "entity.mecha_fire_dragon.adult_roar");
        dragon("fire", "iceandfire:dragon_flight", "entity.mecha_fire_dragon.wing_flap");
        // The fire dragon breath source is also routed for the ice and lightning kinds. A caller
        // passing that source with kind "ice" gets the ice breath event rather than the unchanged
        // source.
        dragon("ice", "iceandfire:icedragon_breath", "entity.mecha_ice_dragon.breath");
        dragon("ice", "iceandfire:firedragon_breath", "entity.mecha_ice_dragon.breath");
        dragon("lightning", "iceandfire:firedragon_breath", "entity.mecha_lightning_dragon.breath");
        dragon("ice", "iceandfire:icedragon_child_idle", "entity.mecha_ice_dragon.child_idle");
        dragon("ice", "iceandfire:icedragon_child_hurt", "entity.mecha_ice_dragon.child_hurt");
        dragon("ice", "iceandfire:icedragon_child_death", "entity.mecha_ice_dragon.child_death");
        dragon("ice", "iceandfire:icedragon_child_roar", "entity.mecha_ice_dragon.child_roar");
        dragon("ice", "iceandfire:icedragon_teen_idle", "entity.mecha_ice_dragon.teen_idle");
        dragon("ice", "iceandfire:icedragon_teen_hurt", "entity.mecha_ice_dragon.teen_hurt");
        dragon("ice", "iceandfire:icedragon_teen_death", "entity.mecha_ice_dragon.teen_death");
        dragon("ice", "iceandfire:icedragon_teen_roar", "entity.mecha_ice_dragon.teen_roar");
        dragon("ice", "iceandfire:icedragon_adult_idle", "entity.mecha_ice_dragon.adult_idle");
        dragon("ice", "iceandfire:icedragon_adult_hurt", "entity.mecha_ice_dragon.adult_hurt");
        dragon("ice", "iceandfire:icedragon_adult_death", "entity.mecha_ice_dragon.adult_death");
        dragon("ice", "iceandfire:icedragon_adult_roar", "entity.mecha_ice_dragon.adult_roar");
        dragon("ice", "iceandfire:dragon_flight", "entity.mecha_ice_dragon.wing_flap");
        dragon("lightning", "iceandfire:lightningdragon_breath", "entity.mecha_lightning_dragon.breath");
        dragon("lightning", "iceandfire:lightningdragon_child_idle", "entity.mecha_lightning_dragon.child_idle");
        dragon("lightning", "iceandfire:lightningdragon_child_hurt", "entity.mecha_lightning_dragon.child_hurt");
        dragon("lightning", "iceandfire:lightningdragon_child_death", "entity.mecha_lightning_dragon.child_death");
        dragon("lightning", "iceandfire:lightningdragon_child_roar", "entity.mecha_lightning_dragon.child_roar");
        dragon("lightning", "iceandfire:lightningdragon_teen_idle", "entity.mecha_lightning_dragon.teen_idle");
        dragon("lightning", "iceandfire:lightningdragon_teen_hurt", "entity.mecha_lightning_dragon.teen_hurt");
        dragon("lightning", "iceandfire:lightningdragon_teen_death", "entity.mecha_lightning_dragon.teen_death");
        dragon("lightning", "iceandfire:lightningdragon_teen_roar", "entity.mecha_lightning_dragon.teen_roar");
        dragon("lightning", "iceandfire:lightningdragon_adult_idle", "entity.mecha_lightning_dragon.adult_idle");
        dragon("lightning", "iceandfire:lightningdragon_adult_hurt", "entity.mecha_lightning_dragon.adult_hurt");
        dragon("lightning", "iceandfire:lightningdragon_adult_death", "entity.mecha_lightning_dragon.adult_death");
        dragon("lightning", "iceandfire:lightningdragon_adult_roar", "entity.mecha_lightning_dragon.adult_roar");
        dragon("lightning", "iceandfire:dragon_flight", "entity.mecha_lightning_dragon.wing_flap");
        // Only the lightning kind has a crackle entry. The same source passed with "fire" or "ice"
        // finds no key, and dragon returns it unchanged.
        dragon("lightning", "iceandfire:lightningdragon_breath_crackle", "entity.mecha_lightning_dragon.breath_crackle");

        // These entries have no kind. For example, effect maps a source whose string is
        // "minecraft:entity.ghast.shoot" to the event registered at "ability.ghast_shoot", whoever
        // calls it.
        effect("minecraft:block.amethyst_block.break", "ability.amethyst_block_break");
        effect("minecraft:block.amethyst_block.chime", "ability.amethyst_block_chime");
        effect("minecraft:block.amethyst_block.step", "ability.amethyst_block_step");
        effect("minecraft:item.armor.equip_diamond", "ability.armor_equip_diamond");
        effect("minecraft:item.armor.equip_iron", "ability.armor_equip_iron");
        effect("minecraft:block.beacon.activate", "ability.beacon_activate");
        effect("minecraft:block.beacon.ambient", "ability.beacon_ambient");
        effect("minecraft:block.beacon.deactivate", "ability.beacon_deactivate");
        effect("minecraft:block.beacon.power_select", "ability.beacon_power_select");
        effect("minecraft:entity.blaze.shoot", "ability.blaze_shoot");
        effect("minecraft:block.brewing_stand.brew", "ability.brewing_stand_brew");
        effect("minecraft:block.deepslate.break", "ability.deepslate_break");
        effect("minecraft:entity.ender_dragon.growl", "ability.ender_dragon_growl");
        effect("minecraft:item.firecharge.use", "ability.firecharge_use");
        effect("minecraft:entity.firework_rocket.blast", "ability.firework_rocket_blast");
        effect("minecraft:entity.firework_rocket.launch", "ability.firework_rocket_launch");
        effect("minecraft:entity.firework_rocket.twinkle", "ability.firework_rocket_twinkle");
        effect("minecraft:entity.generic.explode", "ability.generic_explode");
        effect("minecraft:entity.ghast.shoot", "ability.ghast_shoot");
        effect("minecraft:block.glass.break", "ability.glass_break");
        effect("minecraft:block.glass.place", "ability.glass_place");
        effect("minecraft:entity.iron_golem.repair", "ability.iron_golem_repair");
        effect("minecraft:entity.item_frame.remove_item", "ability.item_frame_remove_item");
        effect("minecraft:entity.item.pickup", "ability.item_pickup");
        effect("minecraft:entity.lightning_bolt.impact", "ability.lightning_bolt_impact");
        effect("minecraft:entity.lightning_bolt.thunder", "ability.lightning_bolt_thunder");
        effect("minecraft:block.note_block.bit", "ability.note_block_bit");
        effect("minecraft:entity.player.hurt_freeze", "ability.player_hurt_freeze");
        effect("minecraft:block.powder_snow.break", "ability.powder_snow_break");
        effect("minecraft:block.powder_snow.place", "ability.powder_snow_place");
        effect("minecraft:entity.slime.squish", "ability.slime_squish");
        effect("minecraft:block.stone_button.click_on", "ability.stone_button_click_on");
        effect("minecraft:item.trident.thunder", "ability.trident_thunder");
        effect("minecraft:entity.turtle.egg_crack", "ability.turtle_egg_crack");
    }

    private MechaSounds() {
    }

    /**
     * This private overload takes strings and is used only to fill DRAGONS during class setup; the
     * public dragon(String, SoundEvent) reads what it stores.
     */
    private static void dragon(String kind, String original, String path) {
        DRAGONS.put(kind + "/" + original, path);
    }

    /**
     * This private overload is used only to fill EFFECTS during class setup; the public
     * effect(SoundEvent) reads it.
     */
    private static void effect(String original, String path) {
        EFFECTS.put(original, path);
    }

    /**
     * Worked case: kind "ice" with a source whose string is "iceandfire:firedragon_breath" builds
     * the key "ice/iceandfire:firedragon_breath". That key finds "entity.mecha_ice_dragon.breath",
     * and the method returns that supplier's event. Kind "ice" with
     * "iceandfire:lightningdragon_breath" finds nothing and returns the source itself. No step
     * path is stored in DRAGONS, so this method never returns a step event.
     */
    public static SoundEvent dragon(String kind, SoundEvent original) {
        // A null source short-circuits to null before any key is built.
        if (original == null) {
            return null;
        }

        // String concatenation uses the toString form of m_11660_'s result, the same form that
        // effect converts explicitly, so both tables are matched against the same text. The kind
        // is matched exactly as given, including case.
        String path = DRAGONS.get(kind + "/" + original.m_11660_());
        // A miss returns the argument itself, so callers can pass any sound through without
        // checking first.
        return path == null ? original : EVENTS.get(path).get();
    }

    /**
     * Unlike dragon, this method has no null guard: a null original throws a NullPointerException
     * at the lookup. The kind plays no part, so one table entry serves every dragon.
     */
    public static SoundEvent effect(SoundEvent original) {
        String path = EFFECTS.get(original.m_11660_().toString());
        return path == null ? original : EVENTS.get(path).get();
    }

    /**
     * The path is built from the kind, so only "fire", "ice" and "lightning" name a registered
     * step. Any other kind makes EVENTS.get return null, and the chained get then throws a
     * NullPointerException.
     */
    public static SoundEvent step(String kind) {
        return EVENTS.get("entity.mecha_" + kind + "_dragon.step").get();
    }
}
