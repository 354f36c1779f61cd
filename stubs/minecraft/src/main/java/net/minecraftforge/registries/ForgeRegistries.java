// Stand-in for Forge 1.20.1 net.minecraftforge.registries.ForgeRegistries: Forge's handles on the built-in registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Each handle reads the same built-in registry that vanilla code reads. */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = of(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = of(Registries.f_256913_);

    private ForgeRegistries() {
    }

    /**
     * These handles only give their key and look values up by id; Forge's also list entries and
     * find keys.
     */
    private static <V> IForgeRegistry<V> of(ResourceKey<Registry<V>> key) {
        return new IForgeRegistry<>() {
            @Override
            public ResourceKey<Registry<V>> getRegistryKey() {
                return key;
            }

            @Override
            public V getValue(ResourceLocation id) {
                return BuiltInRegistries.registry(key).m_7745_(id);
            }
        };
    }
}
