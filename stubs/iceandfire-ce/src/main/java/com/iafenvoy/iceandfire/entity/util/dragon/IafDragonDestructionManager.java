// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager: what breath does to blocks.
package com.iafenvoy.iceandfire.entity.util.dragon;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class IafDragonDestructionManager {
    private IafDragonDestructionManager() {}

    /**
     * Breath striking an area: on the server and with mob griefing on, every replaceable block
     * (plants, snow layers and the like) within a sphere around the point is burnt away. The radius
     * grows with the dragon's stage: 1 for stage 1 up to 3 for stage 5.
     */
    public static void destroyAreaBreath(Level level, BlockPos center, EntityDragonBase dragon) {
        if (level == null || center == null || dragon == null || level.f_46443_) return;
        if (!level.m_46469_().m_46207_(GameRules.f_46132_)) return;
        int radius = 1 + (dragon.getDragonStage() - 1) / 2;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    // Only replaceable blocks are removed here, unlike Ice and Fire, whose breath
                    // also turns ground and other blocks into charred, frozen or crackled
                    // variants.
                    if (!state.m_60795_() && state.m_247087_()) {
                        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }
    }
}
