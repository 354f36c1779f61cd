// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Explosion: an explosion that breaks blocks, hurts and pushes entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * An explosion: {@link #m_46061_} finds the blocks in the sphere and the entities within twice the
 * radius, posts Forge's Detonate event (listeners may drop blocks or entities) and hurts and pushes
 * the entities left; {@link #m_46075_} breaks the blocks and may start fires.
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator,
                     double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.damageCalculator = damageCalculator == null ? new ExplosionDamageCalculator() : damageCalculator;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    /** explode: collects blocks and entities, posts Forge's Detonate event, hurts and pushes the entities. */
    public void m_46061_() {
        int reach = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.m_274446_(m_46077_());
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    Vec3 middle = new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
                    // Vanilla casts rays weakened by blast resistance; here every non-air block
                    // whose centre is in the sphere goes.
                    if (middle.m_82557_(m_46077_()) > radius * radius) {
                        continue;
                    }
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_() && damageCalculator.m_6714_(this, level, pos, state, radius)) {
                        toBlow.add(pos);
                    }
                }
            }
        }
        double diameter = radius * 2.0D;
        AABB box = new AABB(x - diameter - 1, y - diameter - 1, z - diameter - 1, x + diameter + 1, y + diameter + 1, z + diameter + 1);
        List<Entity> entities = new ArrayList<>(level.m_6249_(source, box, entity -> true));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        for (Entity entity : entities) {
            double distance = Math.sqrt(entity.m_20275_(x, y, z)) / diameter;
            if (distance > 1.0D) {
                continue;
            }
            Vec3 push = entity.m_20182_().m_82520_(0.0D, entity.m_20192_(), 0.0D).m_82546_(m_46077_()).m_82541_();
            // Vanilla scales impact by the share of the entity the blast can see; nothing shields
            // an entity here.
            double impact = 1.0D - distance;
            entity.m_6469_(damageSource, (float) ((int) ((impact * impact + impact) / 2.0D * 7.0D * diameter + 1.0D)));
            entity.m_20256_(entity.m_20184_().m_82549_(push.m_82490_(impact)));
        }
        level.report(String.format("explosion at %.1f %.1f %.1f radius %.1f: %d blocks, %d entities",
                x, y, z, radius, toBlow.size(), entities.size()));
    }

    /** finalizeExplosion: breaks the collected blocks (unless it keeps them) and lights fires. */
    public void m_46075_(boolean spawnParticles) {
        if (blockInteraction != BlockInteraction.KEEP) {
            for (BlockPos pos : toBlow) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.f_46441_.m_188503_(3) == 0 && level.m_8055_(pos).m_60795_()
                        && !level.m_8055_(pos.m_7495_()).m_60795_()) {
                    level.m_46597_(pos, BaseFireBlock.m_49245_(level, pos));
                }
            }
        }
    }

    /** getDirectSourceEntity: the entity that exploded. */
    public Entity m_253049_() {
        return source;
    }

    /** getPosition: the centre. */
    public Vec3 m_46077_() {
        return new Vec3(x, y, z);
    }

    /** What an explosion does to blocks. */
    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }
}
