// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.ExplosionDamageCalculator: decides which blocks an explosion may break.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The default calculator lets an explosion break every block it reaches. */
public class ExplosionDamageCalculator {
    /** shouldBlockExplode. */
    public boolean m_6714_(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) {
        return true;
    }
}
