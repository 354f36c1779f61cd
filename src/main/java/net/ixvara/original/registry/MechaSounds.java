/*
 * Registers the mod's sound events and keeps two lookup tables that map sounds of Ice and Fire
 * dragons and vanilla SoundEvents to mod replacements. The static initializer fills both tables
 * when the class loads, and each entry registers a new sound event through the private register
 * helper. Callers pass an original sound to the public dragon or effect method and get the mapped
 * replacement, or the original unchanged. Dragon keys combine the type name with the full original
 * id, so one original sound can map to a different replacement per dragon type.
 */
package net.ixvara.original.registry;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.original.IxvaRa;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * All sound events of the mod: per-type replacements for Ice and Fire
 * dragon sounds and replacements for vanilla ability sounds.
 */
public final class MechaSounds {
    /**
     * Declared above the maps and the static block, so it is initialised before the static block
     * calls register.
     */
    public static final DeferredRegister<SoundEvent> REGISTRY =
            DeferredRegister.create(Registries.f_256840_, "ixvara");

    /** "dragonType/original sound id" -> our replacement. */
    private static final Map<String, RegistryObject<SoundEvent>> DRAGONS = new HashMap<>();
    /** vanilla ability-effect sound -> our replacement. */
    private static final Map<ResourceLocation, RegistryObject<SoundEvent>> EFFECTS = new HashMap<>();

    private MechaSounds() {
    }

    /**
     * Each call adds an entry to REGISTRY, and the sound's id is IxvaRa.id(path), so registry path
     * and sound id share the same path string.
     */
    private static RegistryObject<SoundEvent> register(String path) {
        return REGISTRY.register(path, () -> SoundEvent.m_262824_(IxvaRa.id(path)));
    }

    /**
     * Builds the key as kind + "/iceandfire:" + original, e.g. "fire" with "dragon_flight" gives
     * "fire/iceandfire:dragon_flight"; a repeated kind and original would replace the earlier map
     * entry.
     */
    private static void dragon(String kind, String original, String path) {
        DRAGONS.put(kind + "/iceandfire:" + original, register(path));
    }

    /**
     * Keys the map by the ResourceLocation that m_11660_ returns for the original event, which the
     * public effect looks up again.
     */
    private static void effect(SoundEvent original, String path) {
        EFFECTS.put(original.m_11660_(), register(path));
    }

    /** @return the replacement for an original dragon sound, or the original when unmapped */
    public static SoundEvent dragon(String kind, SoundEvent original) {
        // A null original short-circuits to null before any lookup.
        if (original == null) {
            return null;
        }
        // The key is kind + "/" + the original's id, so it only lines up with keys built by the
        // private dragon when that id is in the iceandfire namespace; e.g. kind "fire" and id
        // iceandfire:dragon_flight find the fire flight replacement.
        RegistryObject<SoundEvent> event = DRAGONS.get(kind + "/" + original.m_11660_());
        // An unmapped sound, or a kind with no entries such as an unknown type name, falls back to
        // the original event itself.
        return event == null ? original : event.get();
    }

    /** @return the replacement for a vanilla ability sound, or the original when unmapped */
    public static SoundEvent effect(SoundEvent original) {
        // Uses the same m_11660_ value as the private effect, so any vanilla sound not listed
        // below comes back unchanged.
        RegistryObject<SoundEvent> event = EFFECTS.get(original.m_11660_());
        return event == null ? original : event.get();
    }

    static {
        // Fire has fourteen entries: flight, breath, and idle, hurt, death and roar for each of
        // child, teen and adult.
        dragon("fire", "dragon_flight", "entity.mecha_fire_dragon.flight");
        dragon("fire", "firedragon_breath", "entity.mecha_fire_dragon.breath");
        dragon("fire", "firedragon_child_idle", "entity.mecha_fire_dragon.child_idle");
        dragon("fire", "firedragon_child_hurt", "entity.mecha_fire_dragon.child_hurt");
        dragon("fire", "firedragon_child_death", "entity.mecha_fire_dragon.child_death");
        dragon("fire", "firedragon_child_roar", "entity.mecha_fire_dragon.child_roar");
        dragon("fire", "firedragon_teen_idle", "entity.mecha_fire_dragon.teen_idle");
        dragon("fire", "firedragon_teen_hurt", "entity.mecha_fire_dragon.teen_hurt");
        dragon("fire", "firedragon_teen_death", "entity.mecha_fire_dragon.teen_death");
        dragon("fire", "firedragon_teen_roar", "entity.mecha_fire_dragon.teen_roar");
        dragon("fire", "firedragon_adult_idle", "entity.mecha_fire_dragon.adult_idle");
        dragon("fire", "firedragon_adult_hurt", "entity.mecha_fire_dragon.adult_hurt");
        dragon("fire", "firedragon_adult_death", "entity.mecha_fire_dragon.adult_death");
        dragon("fire", "firedragon_adult_roar", "entity.mecha_fire_dragon.adult_roar");

        // Ice mirrors fire's fourteen entries; dragon_flight is listed under each type, so each
        // type gets its own replacement for the same original flight sound.
        dragon("ice", "dragon_flight", "entity.mecha_ice_dragon.flight");
        dragon("ice", "icedragon_adult_roar", "entity.mecha_ice_dragon.adult_roar");
        dragon("ice", "icedragon_breath", "entity.mecha_ice_dragon.breath");
        dragon("ice", "icedragon_teen_roar", "entity.mecha_ice_dragon.teen_roar");
        dragon("ice", "icedragon_child_roar", "entity.mecha_ice_dragon.child_roar");
        dragon("ice", "icedragon_child_idle", "entity.mecha_ice_dragon.child_idle");
        dragon("ice", "icedragon_child_hurt", "entity.mecha_ice_dragon.child_hurt");
        dragon("ice", "icedragon_child_death", "entity.mecha_ice_dragon.child_death");
        dragon("ice", "icedragon_teen_idle", "entity.mecha_ice_dragon.teen_idle");
        dragon("ice", "icedragon_teen_hurt", "entity.mecha_ice_dragon.teen_hurt");
        dragon("ice", "icedragon_teen_death", "entity.mecha_ice_dragon.teen_death");
        dragon("ice", "icedragon_adult_idle", "entity.mecha_ice_dragon.adult_idle");
        dragon("ice", "icedragon_adult_hurt", "entity.mecha_ice_dragon.adult_hurt");
        dragon("ice", "icedragon_adult_death", "entity.mecha_ice_dragon.adult_death");

        // Lightning adds breath_crackle, giving fifteen entries; its flight mapping sits last,
        // which changes nothing since map order has no effect on lookup.
        dragon("lightning", "lightningdragon_breath_crackle", "entity.mecha_lightning_dragon.breath_crackle");
        dragon("lightning", "lightningdragon_breath", "entity.mecha_lightning_dragon.breath");
        dragon("lightning", "lightningdragon_adult_roar", "entity.mecha_lightning_dragon.adult_roar");
        dragon("lightning", "lightningdragon_teen_roar", "entity.mecha_lightning_dragon.teen_roar");
        dragon("lightning", "lightningdragon_child_roar", "entity.mecha_lightning_dragon.child_roar");
        dragon("lightning", "lightningdragon_child_idle", "entity.mecha_lightning_dragon.child_idle");
        dragon("lightning", "lightningdragon_child_hurt", "entity.mecha_lightning_dragon.child_hurt");
        dragon("lightning", "lightningdragon_child_death", "entity.mecha_lightning_dragon.child_death");
        dragon("lightning", "lightningdragon_teen_idle", "entity.mecha_lightning_dragon.teen_idle");
        dragon("lightning", "lightningdragon_teen_hurt", "entity.mecha_lightning_dragon.teen_hurt");
        dragon("lightning", "lightningdragon_teen_death", "entity.mecha_lightning_dragon.teen_death");
        dragon("lightning", "lightningdragon_adult_idle", "entity.mecha_lightning_dragon.adult_idle");
        dragon("lightning", "lightningdragon_adult_hurt", "entity.mecha_lightning_dragon.adult_hurt");
        dragon("lightning", "lightningdragon_adult_death", "entity.mecha_lightning_dragon.adult_death");
        dragon("lightning", "dragon_flight", "entity.mecha_lightning_dragon.flight");

        // Twenty-two vanilla sounds get replacements under ability.*; since EFFECTS is keyed by
        // sound id, each SoundEvents constant here must be distinct or the later entry wins.
        effect(SoundEvents.f_144242_, "ability.amethyst_block_break");
        effect(SoundEvents.f_144243_, "ability.amethyst_block_chime");
        effect(SoundEvents.f_144049_, "ability.amethyst_block_step");
        effect(SoundEvents.f_11673_, "ability.armor_equip_diamond");
        effect(SoundEvents.f_11677_, "ability.armor_equip_iron");
        effect(SoundEvents.f_11738_, "ability.beacon_deactivate");
        effect(SoundEvents.f_11739_, "ability.beacon_power_select");
        effect(SoundEvents.f_144108_, "ability.deepslate_break");
        effect(SoundEvents.f_11874_, "ability.firecharge_use");
        effect(SoundEvents.f_11928_, "ability.firework_rocket_blast");
        effect(SoundEvents.f_11932_, "ability.firework_rocket_launch");
        effect(SoundEvents.f_11934_, "ability.firework_rocket_twinkle");
        effect(SoundEvents.f_11913_, "ability.generic_explode");
        effect(SoundEvents.f_11923_, "ability.ghast_shoot");
        effect(SoundEvents.f_11983_, "ability.glass_break");
        effect(SoundEvents.f_11986_, "ability.glass_place");
        effect(SoundEvents.f_12089_, "ability.lightning_bolt_impact");
        effect(SoundEvents.f_12090_, "ability.lightning_bolt_thunder");
        effect(SoundEvents.f_144205_, "ability.player_hurt_freeze");
        effect(SoundEvents.f_144200_, "ability.powder_snow_break");
        effect(SoundEvents.f_144203_, "ability.powder_snow_place");
        effect(SoundEvents.f_12521_, "ability.trident_thunder");
    }
}
