// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity: health, attributes, effects, damage and death.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * A living entity. Damage runs: hurt cooldown, Forge's LivingHurtEvent, armour, Forge's
 * LivingDamageEvent, then the health drop; at zero health it dies and is removed 20 ticks later.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    /** yBodyRot. */
    public float f_20883_;
    /** yBodyRotO. */
    public float f_20884_;
    /** yHeadRot. */
    public float f_20885_;
    /** yHeadRotO. */
    public float f_20886_;
    /** hurtTime: counts down after a hit. */
    public int f_20916_;
    /** deathTime: counts up once dead. */
    public int f_20919_;
    /** dead. */
    protected boolean f_20890_;

    private int invulnerableTime;
    private float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : m_21183_().m_22265_());
        m_21153_(m_21233_());
    }

    /** createLivingAttributes: the attributes every living entity has. */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----

    /** getAttribute, or null when this entity has no such attribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue. */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    /** getHealth. */
    public float m_21223_() {
        return f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    /** getAttributes. */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** setHealth, clamped to [0, max health]. */
    public void m_21153_(float health) {
        f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, m_21233_())));
    }

    /** getMaxHealth. */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** getArmorValue. */
    public int m_21230_() {
        return (int) Math.floor(m_21051_(Attributes.f_22284_) == null ? 0.0D : m_21133_(Attributes.f_22284_));
    }

    /** isDeadOrDying. */
    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** getScale: babies are half size. */
    public float m_6134_() {
        return m_6162_() ? 0.5F : 1.0F;
    }

    /** isBaby. */
    public boolean m_6162_() {
        return false;
    }

    @Override
    protected float sizeScale() {
        return m_6134_();
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    // ---- equipment ----

    /** getItemBySlot. */
    public abstract ItemStack m_6844_(EquipmentSlot slot);

    /** setItemSlot. */
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    /** getItemInHand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand. */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- effects ----

    /** addEffect: replaces a weaker or shorter instance of the same effect. */
    public boolean m_7292_(MobEffectInstance instance) {
        // No Forge MobEffectEvent is posted, and a replaced instance is simply dropped, whereas
        // vanilla updates the existing instance in place.
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current != null && current.m_19564_() > instance.m_19564_()) {
            return false;
        }
        if (current != null && current.m_19564_() == instance.m_19564_() && current.m_19557_() >= instance.m_19557_()) {
            return false;
        }
        if (current != null) {
            current.m_19544_().m_6386_(this, attributes, current.m_19564_());
        }
        activeEffects.put(instance.m_19544_(), instance);
        instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        m_9236_().report("effect " + instance + " on " + this);
        return true;
    }

    /** removeEffect. */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            effect.m_6386_(this, attributes, removed.m_19564_());
        }
        return removed != null;
    }

    /** tickEffects: counts effects down and takes expired ones off. */
    protected void m_21217_() {
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (!instance.tickDown()) {
                m_21195_(instance.m_19544_());
            }
        }
    }

    // ---- damage ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge's LivingAttackEvent is never posted here, unlike the real hurt, which posts it
        // first and stops the hit when it is cancelled; damage-type checks such as invulnerability
        // to the source are skipped as well.
        if (m_9236_().f_46443_ || m_213877_() || m_21224_() || m_20147_()) {
            return false;
        }
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            if (death != null) {
                m_5496_(death, m_6121_(), 1.0F);
            }
            m_6667_(source);
        } else {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) {
                m_5496_(hurt, m_6121_(), 1.0F);
            }
        }
        return true;
    }

    /** actuallyHurt: Forge's hurt event, armour, Forge's damage event, then the health drop. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        // Only armour stands between the two Forge events in this stub; the real method also
        // applies resistance and enchantment protection and uses up absorption hearts before
        // posting LivingDamageEvent.
        float afterArmor = m_21161_(source, hurt.getAmount());
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterArmor);
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() == 0.0F) {
            return;
        }
        float before = m_21223_();
        m_21153_(before - damage.getAmount());
        m_9236_().report(String.format("damage %s %s %.2f: health %.2f -> %.2f",
                this, source.m_19385_(), damage.getAmount(), before, m_21223_()));
    }

    /** getDamageAfterArmorAbsorb: vanilla's armour and toughness reduction. */
    protected float m_21161_(DamageSource source, float amount) {
        // Armour is applied to every source in this stub, while vanilla skips it for damage types
        // that bypass armour and also wears down the armour items.
        float armor = m_21230_();
        float toughness = m_21051_(Attributes.f_22285_) == null ? 0.0F : (float) m_21133_(Attributes.f_22285_);
        float reduced = Math.max(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F);
        return amount * (1.0F - Math.min(20.0F, reduced) / 25.0F);
    }

    /** die: the entity is dead and is removed after its death animation. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || f_20890_) {
            return;
        }
        // Only the flag and a report are set here; the real die posts Forge's LivingDeathEvent,
        // credits the killer and drops loot.
        f_20890_ = true;
        m_9236_().report("death " + this + " by " + source.m_19385_());
    }

    /** tickDeath: removes the body 20 ticks after death. */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** getHurtSound: none unless a subclass has one. */
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /** getDeathSound: none unless a subclass has one. */
    protected SoundEvent m_5592_() {
        return null;
    }

    /** getSoundVolume. */
    protected float m_6121_() {
        return 1.0F;
    }

    /** hasLineOfSight: no block lies between the two entities' eyes (within 128 blocks). */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        if (to.m_82557_(from) > 128.0D * 128.0D) {
            return false;
        }
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (m_21224_()) {
            m_6153_();
        }
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        m_21217_();
    }

    /** aiStep: the server runs the AI, then the entity travels. */
    public void m_8107_() {
        if (!m_9236_().f_46443_ && !m_21224_()) {
            m_6140_();
        }
        // Travel always gets a zero input in this stub, so the entity only keeps drifting by its
        // current motion; the real aiStep passes the entity's own movement input.
        m_7023_(Vec3.f_82478_);
    }

    /** serverAiStep: nothing for a plain living entity. */
    protected void m_6140_() {
    }

    /** travel: moves by the current motion with gravity, drag and ground friction. */
    public void m_7023_(Vec3 input) {
        Vec3 motion = m_20184_();
        m_6478_(MoverType.SELF, motion);
        double dy = motion.f_82480_;
        if (!m_20068_()) {
            dy -= 0.08D;
        }
        // Ground friction is a fixed 0.6 here, not the friction of the block underneath as in
        // vanilla, and there is no special handling for water, lava or climbing.
        double friction = m_20096_() ? 0.6D * 0.91D : 0.91D;
        m_20334_(motion.f_82479_ * friction, dy * 0.98D, motion.f_82481_ * friction);
    }

    // ---- saving ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Active effects are not saved in this stub, unlike vanilla, so they are lost on reload.
        tag.m_128365_("Attributes", attributes.save());
        tag.m_128350_("Health", m_21223_());
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Attributes first, so the health is read against the saved maximum.
        if (tag.m_128441_("Attributes")) {
            attributes.load(tag.m_128469_("Attributes"));
        }
        if (tag.m_128441_("Health")) {
            m_21153_(tag.m_128457_("Health"));
        }
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
