// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Mob: an AI-driven entity with a target, equipment and spawn setup.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** createMobAttributes: the living attributes plus follow range and attack knockback. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    /** getTarget. */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget. */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    /** serverAiStep: a mob with a live target turns its head and body to face it, as its look control does. */
    @Override
    protected void m_6140_() {
        super.m_6140_();
        // This only turns the mob to face its target. Vanilla runs goals, navigation and the move,
        // look and jump controls here.
        if (target != null && target.m_6084_()) {
            double dx = target.m_20185_() - m_20185_();
            double dz = target.m_20189_() - m_20189_();
            if (dx * dx + dz * dz > 1.0E-7D) {
                float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
                m_146922_(yaw);
                f_20885_ = yaw;
                f_20883_ = yaw;
            }
        }
    }

    /** interact: a player's right-click on this mob; the console's {@code ride} tries it before mounting. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6071_(player, hand);
    }

    /** mobInteract: what a right-click does; a plain mob does nothing. */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** doHurtTarget: a melee hit with this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        // This deals only base attack damage. Vanilla adds the enchantment bonus, knockback and
        // fire aspect.
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** finalizeSpawn: a plain mob needs no spawn setup and passes the group data on. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    /** setPersistenceRequired: the mob never despawns. */
    public void m_21530_() {
        persistenceRequired = true;
    }

    /** getAmbientSound: none unless a subclass has one. */
    protected SoundEvent m_7515_() {
        return null;
    }

    /** getAmbientSoundInterval. */
    public int m_8100_() {
        return 80;
    }

    /** playAmbientSound. */
    public void m_8032_() {
        SoundEvent sound = m_7515_();
        if (sound != null) {
            m_5496_(sound, m_6121_(), 1.0F);
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            ambientSoundTime = -m_8100_();
            m_8032_();
        }
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only this flag is saved. Vanilla also saves equipment, drop chances and the leash.
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
