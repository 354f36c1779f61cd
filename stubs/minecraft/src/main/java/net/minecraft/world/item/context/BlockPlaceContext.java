// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.context.BlockPlaceContext: who places which stack where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft, where this class extends UseOnContext and is built from a hit result, this
 * stub takes the target position and facing directly.
 */
public class BlockPlaceContext {
    private final Level level;
    @Nullable private final Player player;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction horizontalDirection;

    /**
     * @param pos                 where the block goes
     * @param horizontalDirection the horizontal direction the placer faces
     */
    public BlockPlaceContext(Level level, @Nullable Player player, ItemStack stack,
                             BlockPos pos, Direction horizontalDirection) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.pos = pos;
        this.horizontalDirection = horizontalDirection;
    }

    /** getLevel */
    public Level m_43725_() {
        return level;
    }

    /** getPlayer */
    @Nullable
    public Player m_43723_() {
        return player;
    }

    /** getItemInHand */
    public ItemStack m_43722_() {
        return stack;
    }

    /** getClickedPos */
    public BlockPos m_8083_() {
        return pos;
    }

    /** getHorizontalDirection */
    public Direction m_8125_() {
        return horizontalDirection;
    }
}
