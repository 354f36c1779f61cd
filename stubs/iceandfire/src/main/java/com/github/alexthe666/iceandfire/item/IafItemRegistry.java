// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.item.IafItemRegistry: the dragon parts, bones, skulls, scales and eggs.
package com.github.alexthe666.iceandfire.item;

import com.github.alexthe666.iceandfire.enums.EnumDragonEgg;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Plain items under the {@code iceandfire} namespace; {@link com.github.alexthe666.iceandfire.IceAndFire} attaches the register. */
public final class IafItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "iceandfire");

    public static final RegistryObject<Item> DRAGON_BONE = simple("dragonbone", 64);
    public static final RegistryObject<Item> DRAGON_SKULL_FIRE = simple("dragon_skull_fire", 1);
    public static final RegistryObject<Item> DRAGON_SKULL_ICE = simple("dragon_skull_ice", 1);
    public static final RegistryObject<Item> DRAGON_SKULL_LIGHTNING = simple("dragon_skull_lightning", 1);
    public static final RegistryObject<Item> FIRE_DRAGON_FLESH = simple("fire_dragon_flesh", 64);
    public static final RegistryObject<Item> ICE_DRAGON_FLESH = simple("ice_dragon_flesh", 64);
    public static final RegistryObject<Item> LIGHTNING_DRAGON_FLESH = simple("lightning_dragon_flesh", 64);
    public static final RegistryObject<Item> FIRE_DRAGON_BLOOD = simple("fire_dragon_blood", 64);
    public static final RegistryObject<Item> ICE_DRAGON_BLOOD = simple("ice_dragon_blood", 64);
    public static final RegistryObject<Item> LIGHTNING_DRAGON_BLOOD = simple("lightning_dragon_blood", 64);
    public static final RegistryObject<Item> FIRE_DRAGON_HEART = simple("fire_dragon_heart", 64);
    public static final RegistryObject<Item> ICE_DRAGON_HEART = simple("ice_dragon_heart", 64);
    public static final RegistryObject<Item> LIGHTNING_DRAGON_HEART = simple("lightning_dragon_heart", 64);

    static {
        // One scale item and one egg item per colour, found by name through the item registry.
        for (EnumDragonEgg colour : EnumDragonEgg.values()) {
            String name = colour.name().toLowerCase(Locale.ROOT);
            simple("dragonscales_" + name, 64);
            simple("dragonegg_" + name, 1);
        }
    }

    private IafItemRegistry() {
    }

    private static RegistryObject<Item> simple(String name, int stackSize) {
        // Each item here is built as a plain Item with only a stack size, unlike Ice and Fire,
        // where the skulls and eggs have their own item classes.
        return ITEMS.register(name, () -> new Item(new Item.Properties().m_41487_(stackSize)));
    }
}
