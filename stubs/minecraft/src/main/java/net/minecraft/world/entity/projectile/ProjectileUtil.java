// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.ProjectileUtil: ray tests against entities and blocks.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * getEntityHitResult(shooter, from, to, box, filter, maxDistanceSqr): the nearest entity in the box,
     * other than the shooter, whose bounding box the segment crosses, within the squared distance.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter,
                                           double maxDistanceSqr) {
        double best = maxDistanceSqr;
        EntityHitResult result = null;
        for (Entity candidate : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            // Unlike Minecraft, boxes are not grown by pick radius, and entities sharing the
            // shooter's root vehicle are not passed over.
            AABB candidateBox = candidate.m_20191_();
            if (candidateBox.m_82390_(from)) {
                if (best >= 0.0D) {
                    result = new EntityHitResult(candidate, from);
                    best = 0.0D;
                }
                continue;
            }
            Optional<Vec3> clip = candidateBox.m_82371_(from, to);
            if (clip.isPresent()) {
                double distance = from.m_82557_(clip.get());
                if (distance < best) {
                    result = new EntityHitResult(candidate, clip.get());
                    best = distance;
                }
            }
        }
        return result;
    }

    /**
     * getEntityHitResult(level, projectile, from, to, box, filter): the nearest entity whose box,
     * grown by 0.3, the projectile's path crosses.
     */
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                           Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        for (Entity candidate : level.m_6249_(projectile, box, filter)) {
            Optional<Vec3> clip = candidate.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (clip.isPresent()) {
                double distance = from.m_82557_(clip.get());
                if (distance < best) {
                    hit = candidate;
                    best = distance;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit);
    }

    /** getHitResultOnMoveVector: what the entity's motion this tick runs into, blocks first, then entities. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(projectile.m_20184_());
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(projectile.m_20184_()).m_82400_(1.0D), filter);
        return entityHit != null ? entityHit : hit;
    }
}
