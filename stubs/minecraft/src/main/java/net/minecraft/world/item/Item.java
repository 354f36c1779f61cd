// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Item: a kind of item with its stack limit and tooltip hook.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** useOn: using this item on the face of a block, after the block's own use passed; nothing by default. */
    public InteractionResult m_6225_(BlockPlaceContext context) {
        return InteractionResult.PASS;
    }

    /** appendHoverText: adds this item's own tooltip lines; none by default. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** The registry id, e.g. minecraft:redstone. */
    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        // Minecraft gives only the path, redstone; this stub gives the full id.
        return id == null ? super.toString() : id.toString();
    }

    /** Item settings given at construction. */
    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
