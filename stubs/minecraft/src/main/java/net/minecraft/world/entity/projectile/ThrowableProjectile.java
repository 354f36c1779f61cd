// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.ThrowableProjectile: a projectile that flies, falls and hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Each tick: find what the motion would hit, handle the hit, then move with drag and gravity. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            m_6532_(hit);
        }
        if (m_213877_()) {
            return;
        }
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // Minecraft drags by 0.8 in water; this stub always uses 0.99.
        Vec3 dragged = motion.m_82490_(0.99D);
        if (!m_20068_()) {
            dragged = dragged.m_82520_(0.0D, -m_7139_(), 0.0D);
        }
        m_20256_(dragged);
    }

    /** getGravity. */
    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    protected void m_8097_() {
    }
}
