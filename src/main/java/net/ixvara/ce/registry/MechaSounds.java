/*
 * Registers a replacement sound event for each mapped Ice and Fire dragon sound and each mapped
 * vanilla effect sound, and lets callers swap an incoming event for its replacement. The static
 * block fills two maps with RegistryObjects from register. The dragon and effect lookups read
 * those maps and return the original event when nothing is mapped. Because the maps hold
 * RegistryObjects, get() is only reached at lookup time, which has to come after the sound
 * registry fires. Touching REGISTRY to attach it loads the class, which runs the static block and
 * queues every entry.
 */
package net.ixvara.ce.registry;

import java.util.HashMap;
import java.util.Map;

import net.ixvara.ce.IxvaRa;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Our own sound events, standing in for Ice and Fire's dragon sounds and some vanilla effects. */
public final class MechaSounds {
    public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister
            .create(Registries.f_256840_, "ixvara");

    /** Keyed by species and IaF sound id, e.g. "fire/iceandfire:dragon_flight" → our event. */
    private static final Map<String, RegistryObject<SoundEvent>> DRAGONS = new HashMap<>();
    /**
     * Java runs static initializers in source order, so REGISTRY and both maps must stay above the
     * static block; moved below it, the first dragon or effect call would meet a null map or
     * register.
     */
    private static final Map<ResourceLocation, RegistryObject<SoundEvent>> EFFECTS = new HashMap<>();

    static {
        // Fire dragon.
        dragon("fire", "dragon_flight", "entity.mecha_fire_dragon.flight");
        // The key here becomes fire/iceandfire:firedragon_breath. The shared IaF id dragon_flight
        // appears under all three species, and the species prefix keeps those three keys apart.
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

        // Ice dragon.
        dragon("ice", "dragon_flight", "entity.mecha_ice_dragon.flight");
        // Ice entries cover the same set as fire with icedragon ids in a different order, which
        // does not matter because each entry is its own map key.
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

        // Lightning dragon.
        dragon("lightning", "lightningdragon_breath_crackle", "entity.mecha_lightning_dragon.breath_crackle");
        // breath_crackle exists only for lightning, so a fire or ice lookup with that IaF sound
        // finds no key and returns the IaF event.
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

        // Vanilla effect sounds.
        effect(SoundEvents.f_144242_, "ability.amethyst_block_break");
        // Effect keys are the vanilla event's own id, the same value effect(SoundEvent) looks up,
        // so no species prefix applies.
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

    private MechaSounds() {
    }

    /**
     * Returns a RegistryObject at once, and the SoundEvent itself is only made when the sound
     * registry fires. DeferredRegister rejects a second entry with the same path.
     */
    private static RegistryObject<SoundEvent> register(String path) {
        // Each event is registered under our namespace with a variable range, and its id equals its
        // registry path.
        return REGISTRY.register(path, () -> SoundEvent.m_262824_(IxvaRa.id(path)));
    }

    private static void dragon(String type, String iafPath, String ourPath) {
        // The IaF namespace is added here, so callers pass bare IaF paths; a repeated key would
        // overwrite the earlier map entry while its sound event stays registered.
        DRAGONS.put(type + "/iceandfire:" + iafPath, register(ourPath));
    }

    private static void effect(SoundEvent vanilla, String ourPath) {
        // Keyed by ResourceLocation rather than text, matching the lookup in effect(SoundEvent).
        EFFECTS.put(vanilla.m_11660_(), register(ourPath));
    }

    /** Our event for the dragon's IaF sound, the IaF sound itself if none is mapped, or null if it is null. */
    public static SoundEvent dragon(String type, SoundEvent iafEvent) {
        if (iafEvent == null) {
            return null;
        }
        // The ResourceLocation concatenates as namespace:path. Type fire with an event whose id is
        // iceandfire:dragon_flight gives fire/iceandfire:dragon_flight, exactly the key put by
        // dragon("fire", "dragon_flight", …).
        RegistryObject<SoundEvent> ours = DRAGONS.get(type + "/" + iafEvent.m_11660_());
        // Unmapped sounds, including any species string with no entries, pass through unchanged. A
        // mapped one calls get(), which needs the sound registry to have fired.
        return ours == null ? iafEvent : ours.get();
    }

    public static SoundEvent effect(SoundEvent vanilla) {
        RegistryObject<SoundEvent> ours = EFFECTS.get(vanilla.m_11660_());
        // Same fallback as the dragon lookup: an unmapped vanilla event comes back as passed.
        return ours == null ? vanilla : ours.get();
    }
}
