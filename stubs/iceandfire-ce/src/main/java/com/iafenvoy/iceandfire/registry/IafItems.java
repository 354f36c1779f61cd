// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.registry.IafItems: the dragon material items.
package com.iafenvoy.iceandfire.registry;

import com.iafenvoy.iceandfire.data.DragonColor;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Dragon bone, skulls, flesh, blood and hearts, plus the scales and egg of every
 * {@link DragonColor}; all plain items under the "iceandfire" namespace.
 */
public final class IafItems {
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "iceandfire");

    public static final RegistryObject<Item> DRAGON_BONE = item("dragonbone");
    public static final RegistryObject<Item> DRAGON_SKULL_FIRE = item("dragon_skull_fire");
    public static final RegistryObject<Item> DRAGON_SKULL_ICE = item("dragon_skull_ice");
    public static final RegistryObject<Item> DRAGON_SKULL_LIGHTNING = item("dragon_skull_lightning");
    public static final RegistryObject<Item> FIRE_DRAGON_FLESH = item("fire_dragon_flesh");
    public static final RegistryObject<Item> ICE_DRAGON_FLESH = item("ice_dragon_flesh");
    public static final RegistryObject<Item> LIGHTNING_DRAGON_FLESH = item("lightning_dragon_flesh");
    public static final RegistryObject<Item> FIRE_DRAGON_BLOOD = item("fire_dragon_blood");
    public static final RegistryObject<Item> ICE_DRAGON_BLOOD = item("ice_dragon_blood");
    public static final RegistryObject<Item> LIGHTNING_DRAGON_BLOOD = item("lightning_dragon_blood");
    public static final RegistryObject<Item> FIRE_DRAGON_HEART = item("fire_dragon_heart");
    public static final RegistryObject<Item> ICE_DRAGON_HEART = item("ice_dragon_heart");
    public static final RegistryObject<Item> LIGHTNING_DRAGON_HEART = item("lightning_dragon_heart");

    static {
        for (DragonColor color : DragonColor.values()) {
            String name = color.name().toLowerCase(Locale.ROOT);
            item("dragonscales_" + name);
            item("dragonegg_" + name);
        }
    }

    private IafItems() {}

    private static RegistryObject<Item> item(String name) {
        // Every name becomes a plain Item in this stub, unlike Ice and Fire, where skulls, eggs
        // and scales are their own item classes.
        return REGISTRY.register(name, () -> new Item(new Item.Properties()));
    }
}
