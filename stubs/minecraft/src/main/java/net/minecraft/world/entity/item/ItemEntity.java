// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.item.ItemEntity: a dropped item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: it falls, and disappears after five minutes. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(ItemEntity.class, EntityDataSerializers.f_135033_);

    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
        m_20334_(level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
    }

    /** getItem. */
    public ItemStack m_32055_() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    /** setItem. */
    public void m_32045_(ItemStack stack) {
        this.f_19804_.m_135381_(DATA_ITEM, stack);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        m_6478_(MoverType.SELF, motion);
        // Ground friction is fixed at 0.6 here; the game takes it from the block beneath, so items
        // slide further on ice.
        double friction = m_20096_() ? 0.6D * 0.98D : 0.98D;
        m_20334_(motion.f_82479_ * friction, m_20068_() ? motion.f_82480_ * 0.98D : (motion.f_82480_ - 0.04D) * 0.98D,
                motion.f_82481_ * friction);
        if (!m_9236_().f_46443_ && ++age >= LIFETIME) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the age is saved here; the game also stores the stack, health and pickup delay.
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
    }

    @Override
    public String toString() {
        return "ItemEntity[" + m_32055_() + ", id=" + m_19879_() + "]";
    }
}
