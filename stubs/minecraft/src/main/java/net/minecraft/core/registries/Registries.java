// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.Registries: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Registry keys, named {@code minecraft:<registry>}. */
public final class Registries {
    /** block */
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block");
    /** item */
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item");
    /** entity_type */
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = key("entity_type");
    /** block_entity_type */
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = key("block_entity_type");
    /** sound_event */
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = key("sound_event");
    /** creative_mode_tab */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = key("creative_mode_tab");
    /** recipe_serializer */
    public static final ResourceKey<Registry<RecipeSerializer<?>>> f_256764_ = key("recipe_serializer");
    /** damage_type, a datapack registry */
    public static final ResourceKey<Registry<DamageType>> f_268580_ = key("damage_type");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation(name));
    }
}
