// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.entity.EntityLightningDragon: the lightning dragon.
package com.iafenvoy.iceandfire.entity;

import com.iafenvoy.iceandfire.data.DragonType;
import com.iafenvoy.iceandfire.registry.IafDamageTypes;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A lightning dragon: its breath is a beam from the head to the point it aims at, kept as a
 * synced target while it breathes, and deals lightning damage.
 */
public class EntityLightningDragon extends EntityDragonBase {
    private static final EntityDataAccessor<Boolean> HAS_TARGET =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> TARGET_X =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Y =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_Z =
            SynchedEntityData.m_135353_(EntityLightningDragon.class, EntityDataSerializers.f_135029_);

    public EntityLightningDragon(EntityType<? extends EntityLightningDragon> type, Level level) {
        super(type, level, DragonType.LIGHTNING);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(HAS_TARGET, false);
        this.f_19804_.m_135372_(TARGET_X, 0.0F);
        this.f_19804_.m_135372_(TARGET_Y, 0.0F);
        this.f_19804_.m_135372_(TARGET_Z, 0.0F);
    }

    public boolean hasLightningTarget() {
        return this.f_19804_.m_135370_(HAS_TARGET);
    }

    public float getLightningTargetX() {
        return this.f_19804_.m_135370_(TARGET_X);
    }

    public float getLightningTargetY() {
        return this.f_19804_.m_135370_(TARGET_Y);
    }

    public float getLightningTargetZ() {
        return this.f_19804_.m_135370_(TARGET_Z);
    }

    public void setHasLightningTarget(boolean has) {
        this.f_19804_.m_135381_(HAS_TARGET, has);
    }

    public void setLightningTarget(float x, float y, float z) {
        this.f_19804_.m_135381_(TARGET_X, x);
        this.f_19804_.m_135381_(TARGET_Y, y);
        this.f_19804_.m_135381_(TARGET_Z, z);
        this.setHasLightningTarget(true);
    }

    @Override
    protected void breatheAt(Vec3 point) {
        super.breatheAt(point);
        if (this.isBreathingFire()) {
            this.setLightningTarget((float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_);
        }
    }

    /** The beam goes when the breath stops. */
    @Override
    public void setBreathingFire(boolean breathing) {
        super.setBreathingFire(breathing);
        if (!breathing) this.setHasLightningTarget(false);
    }

    @Override
    protected ResourceKey<DamageType> breathDamageType() {
        return IafDamageTypes.DRAGON_LIGHTNING_TYPE;
    }
}
