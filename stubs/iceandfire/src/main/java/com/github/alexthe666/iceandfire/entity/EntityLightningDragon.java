// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.entity.EntityLightningDragon: the lightning dragon and its bolt target.
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** While it breathes, the lightning dragon has a bolt target: the breath point, synced to clients for the bolt. */
public class EntityLightningDragon extends EntityDragonBase {
    private static final EntityDataAccessor<Boolean> HAS_LIGHTNING_TARGET =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> LIGHTNING_TARGET_X =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LIGHTNING_TARGET_Y =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LIGHTNING_TARGET_Z =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135029_);

    public EntityLightningDragon(EntityType<? extends EntityLightningDragon> type, Level level) {
        super(type, level, DragonType.LIGHTNING);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HAS_LIGHTNING_TARGET, false);
        this.f_19804_.m_135372_(LIGHTNING_TARGET_X, 0.0F);
        this.f_19804_.m_135372_(LIGHTNING_TARGET_Y, 0.0F);
        this.f_19804_.m_135372_(LIGHTNING_TARGET_Z, 0.0F);
    }

    @Override
    protected void breathAt(Vec3 point) {
        super.breathAt(point);
        if (isBreathingFire()) {
            this.f_19804_.m_135381_(LIGHTNING_TARGET_X, (float) point.f_82479_);
            this.f_19804_.m_135381_(LIGHTNING_TARGET_Y, (float) point.f_82480_);
            this.f_19804_.m_135381_(LIGHTNING_TARGET_Z, (float) point.f_82481_);
            this.f_19804_.m_135381_(HAS_LIGHTNING_TARGET, true);
        }
    }

    /** Ending the breath also drops the bolt target. */
    @Override
    public void setBreathingFire(boolean breathing) {
        super.setBreathingFire(breathing);
        if (!breathing) {
            this.f_19804_.m_135381_(HAS_LIGHTNING_TARGET, false);
        }
    }

    public boolean hasLightningTarget() {
        return this.f_19804_.m_135370_(HAS_LIGHTNING_TARGET);
    }

    public double getLightningTargetX() {
        return this.f_19804_.m_135370_(LIGHTNING_TARGET_X);
    }

    public double getLightningTargetY() {
        return this.f_19804_.m_135370_(LIGHTNING_TARGET_Y);
    }

    public double getLightningTargetZ() {
        return this.f_19804_.m_135370_(LIGHTNING_TARGET_Z);
    }
}
