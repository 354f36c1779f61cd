// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.entity.IafDragonDestructionManager: what dragon breath does to blocks.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class IafDragonDestructionManager {
    private IafDragonDestructionManager() {
    }

    /**
     * Breath that lands at {@code center} clears the replaceable blocks (plants, snow layers and
     * the like) within a sphere whose radius grows with the dragon's stage: 1 for stage 1, 2 for
     * stages 2-3, 3 for stages 4-5. Nothing happens on the client or with mob griefing off.
     */
    public static void destroyAreaBreath(Level level, BlockPos center, EntityDragonBase dragon) {
        if (level.f_46443_ || !level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }
        int radius = dragon.getDragonStage() / 2 + 1;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) {
                        continue;
                    }
                    BlockPos at = center.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(at);
                    // Ice and Fire chars, freezes or cracks struck blocks; this stub only clears
                    // replaceable ones.
                    if (!state.m_60795_() && state.m_247087_()) {
                        level.m_46597_(at, Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }
    }
}
