// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.TamableAnimal: an animal that can be tamed and has an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A tamable animal; the vanilla Animal and AgeableMob layers are folded in as far as they are used. */
public abstract class TamableAnimal extends Mob {
    private boolean tame;
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** isTame. */
    public boolean m_21824_() {
        return tame;
    }

    /** setTame. */
    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    /** setOwnerUUID. */
    public void m_21816_(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /** getOwnerUUID, or null. */
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** tame(player): tames the animal to that player. */
    public void m_21828_(Player player) {
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    /** getOwner: the owner if it is a player in this level. */
    public LivingEntity m_269323_() {
        return ownerUUID == null ? null : m_9236_().m_46003_(ownerUUID);
    }

    /** isOwnedBy. */
    public boolean m_21830_(LivingEntity entity) {
        return entity != null && entity.m_20148_().equals(ownerUUID);
    }

    /** isAlliedTo: a tame animal is allied with its owner and the owner's allies. */
    @Override
    public boolean m_7307_(Entity other) {
        if (m_21824_()) {
            if (m_21830_(other instanceof LivingEntity living ? living : null)) {
                return true;
            }
            LivingEntity owner = m_269323_();
            if (owner != null && owner != this) {
                return owner.m_7307_(other);
            }
        }
        return super.m_7307_(other);
    }

    /** isFood (Animal): what it eats; a plain animal eats nothing. */
    public boolean m_6898_(ItemStack stack) {
        // Always false here; vanilla Animal treats wheat as food.
        return false;
    }

    /** canFallInLove (Animal). */
    public boolean m_5957_() {
        // Always false here, so nothing breeds. Vanilla allows it whenever the animal is not
        // already in love.
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            tame = true;
        }
    }
}
