// Stand-in for Forge 1.20.1 net.minecraftforge.common.ForgeSpawnEggItem: a spawn egg whose entity type is resolved lazily.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;

/** A spawn egg for the entity type {@code type} supplies once registries are filled. */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    /** The two colours tint the egg's texture; nothing here draws item tints, so they are not kept. */
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
            Item.Properties props) {
        super(props);
        this.type = type;
    }

    /**
     * useOn: on the server, spawns the entity on the clicked face with the reason SPAWN_EGG and takes
     * the egg unless the player is creative.
     */
    @Override
    public InteractionResult m_6225_(BlockPlaceContext context) {
        if (!(context.m_43725_() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = context.m_8083_();
        if (type.get().spawn(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                MobSpawnType.SPAWN_EGG) == null) {
            // Minecraft returns CONSUME even when nothing spawns; this stub returns FAIL.
            return InteractionResult.FAIL;
        }
        Player player = context.m_43723_();
        if (player == null || !player.m_7500_()) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }
}
