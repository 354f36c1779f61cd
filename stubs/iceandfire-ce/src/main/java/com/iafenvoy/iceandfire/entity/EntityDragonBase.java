// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.entity.EntityDragonBase: the tamable dragon.
package com.iafenvoy.iceandfire.entity;

import com.iafenvoy.iceandfire.data.DragonType;
import com.iafenvoy.iceandfire.registry.IafDamageTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A dragon of one {@link DragonType}. Its age (ticks, 24000 to a day) drives its stage (1 to 5),
 * its size and its attributes; it ages each server tick unless aging is disabled. Breath is a
 * short burst aimed at a point, which hurts the living entities there with the element's breath
 * damage type. At zero health it turns into a corpse ("model dead") that keeps its death stage.
 */
public abstract class EntityDragonBase extends TamableAnimal {
    private static final EntityDataAccessor<Integer> AGE_TICKS =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> GENDER =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> BREATHING =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> MODEL_DEAD =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DEATH_STAGE =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HUNGER =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DRAGON_PITCH =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135029_);

    public static final int TICKS_PER_DAY = 24000;
    /** How far breath reaches from the head, in blocks. */
    protected static final double BREATH_RANGE = 12.0;
    /** Ticks a breath burst lasts after the last call that aimed it. */
    private static final int BREATH_TICKS = 20;
    /** How far beyond its box a dragon bites. */
    private static final double BITE_REACH = 1.5D;
    /** Ticks between an unridden dragon's breaths at its attack target. */
    private static final int SCORCH_INTERVAL = 40;
    private static final Map<String, SoundEvent> SOUNDS = new HashMap<>();

    public DragonType dragonType;
    public float prevDragonPitch;
    public float modelDeadProgress;
    public float prevModelDeadProgress;
    private boolean agingDisabled;
    private String variant = "";
    private int breathTicks;
    private int flapTicks;
    /** Ticks until the next bite. */
    private int biteCooldown;
    /** Ticks spent with a live target since the last breath at it. */
    private int scorchTicks;
    private int attributesAge = -1;

    protected EntityDragonBase(EntityType<? extends EntityDragonBase> type, Level level, DragonType dragonType) {
        super(type, level);
        this.dragonType = dragonType;
    }

    /** The base attribute set of every dragon; {@link #updateAttributes()} scales it by age. */
    public static AttributeSupplier.Builder bakeAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22285_, 0.0)
                .m_22268_(Attributes.f_22278_, 0.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(AGE_TICKS, 0);
        this.f_19804_.m_135372_(GENDER, false);
        this.f_19804_.m_135372_(BREATHING, false);
        this.f_19804_.m_135372_(MODEL_DEAD, false);
        this.f_19804_.m_135372_(DEATH_STAGE, 0);
        this.f_19804_.m_135372_(HUNGER, 0);
        this.f_19804_.m_135372_(DRAGON_PITCH, 0.0F);
    }

    // Age, stage and size.

    public int getAgeInDays() {
        return this.f_19804_.m_135370_(AGE_TICKS) / TICKS_PER_DAY;
    }

    public void setAgeInDays(int days) {
        this.f_19804_.m_135381_(AGE_TICKS, Math.max(0, days) * TICKS_PER_DAY);
    }

    /** 1 below 25 days, then one more every 25 days, up to 5 from day 100. */
    public int getDragonStage() {
        return Math.min(5, 1 + this.getAgeInDays() / 25);
    }

    /** Grows linearly with age: 1 at day 0, 9 at day 100, 11 from day 125. */
    public float getRenderSize() {
        return 1.0F + Math.min(this.getAgeInDays(), 125) * 0.08F;
    }

    /** The model and hitbox scale: a third of the render size. */
    @Override
    public float m_6134_() {
        return this.getRenderSize() / 3.0F;
    }

    public void setAgingDisabled(boolean disabled) {
        this.agingDisabled = disabled;
    }

    public boolean isAgingDisabled() {
        return this.agingDisabled;
    }

    /**
     * Sets health, speed, attack and armour bases for the current age, from a day-0 hatchling to
     * a day-125 elder.
     */
    public void updateAttributes() {
        float growth = Math.min(this.getAgeInDays(), 125) / 125.0F;
        setBase(Attributes.f_22276_, 20.0 + growth * 480.0);
        setBase(Attributes.f_22279_, 0.25 + growth * 0.2);
        setBase(Attributes.f_22281_, 1.0 + growth * 24.0);
        setBase(Attributes.f_22284_, growth * 20.0);
        this.attributesAge = this.getAgeInDays();
    }

    private void setBase(Attribute attribute, double value) {
        AttributeInstance instance = this.m_21051_(attribute);
        if (instance != null) instance.m_22100_(value);
    }

    // Identity.

    public void setGender(boolean male) {
        this.f_19804_.m_135381_(GENDER, male);
    }

    public boolean isMale() {
        return this.f_19804_.m_135370_(GENDER);
    }

    /** The colour variant by name, e.g. "red"; empty until set. */
    public void setVariant(String variant) {
        this.variant = variant == null ? "" : variant;
    }

    public void setHunger(int hunger) {
        this.f_19804_.m_135381_(HUNGER, Math.max(0, Math.min(100, hunger)));
    }

    public int getHunger() {
        return this.f_19804_.m_135370_(HUNGER);
    }

    public float getDragonPitch() {
        return this.f_19804_.m_135370_(DRAGON_PITCH);
    }

    /**
     * serverAiStep: an unridden, living dragon bites its live target within reach, once a second, and
     * tries its breath on it every {@link #SCORCH_INTERVAL} ticks.
     */
    @Override
    protected void m_6140_() {
        super.m_6140_();
        if (biteCooldown > 0) {
            biteCooldown--;
        }
        LivingEntity target = m_5448_();
        if (biteCooldown == 0 && m_6688_() == null && !isModelDead() && target != null && target.m_6084_()
                && m_20191_().m_82400_(BITE_REACH).m_82381_(target.m_20191_())) {
            biteCooldown = 20;
            m_7327_(target);
        }
        if (m_6688_() == null && !isModelDead() && target != null && target.m_6084_()) {
            if (++scorchTicks >= SCORCH_INTERVAL) {
                scorchTicks = 0;
                tryScorchTarget();
            }
        } else {
            scorchTicks = 0;
        }
    }

    /** getControllingPassenger: the first rider who is a player steers the dragon. */
    @Override
    public LivingEntity m_6688_() {
        for (Entity passenger : m_20197_()) {
            if (passenger instanceof Player player) {
                return player;
            }
        }
        return null;
    }

    /** Only the dragon's own parts (whose parent is this dragon) count. */
    public boolean isPart(Entity entity) {
        return entity instanceof EntityMultipartPart part && this.m_20148_().equals(part.getParentId());
    }

    // Death.

    public boolean isModelDead() {
        return this.f_19804_.m_135370_(MODEL_DEAD);
    }

    public void setModelDead(boolean dead) {
        this.f_19804_.m_135381_(MODEL_DEAD, dead);
    }

    /** tickDeath: a dead dragon is not removed, it stays as a corpse. */
    @Override
    protected void m_6153_() {
    }

    /** How far the corpse has been harvested; each harvest adds one. */
    public int getDeathStage() {
        return this.f_19804_.m_135370_(DEATH_STAGE);
    }

    public void setDeathStage(int stage) {
        this.f_19804_.m_135381_(DEATH_STAGE, Math.max(0, stage));
    }

    /** The loot table a corpse harvest draws from. */
    public ResourceLocation getDeadLootTable() {
        String stage = this.getDragonStage() <= 1 ? "child" : this.getDragonStage() <= 3 ? "teen" : "adult";
        return new ResourceLocation("iceandfire", "entities/dragon/" + this.dragonType.getName() + "_dragon_" + stage);
    }

    /**
     * mobInteract: a click on the corpse harvests it. Each harvest drops {@link #getItemFromLootTable()}
     * and takes the corpse one death stage further; at age / 5 stages (at least 1) it is gone.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!this.isModelDead()) return super.m_6071_(player, hand);
        if (!this.m_9236_().f_46443_) {
            ItemStack loot = this.getItemFromLootTable();
            if (!loot.m_41619_()) {
                this.m_9236_().m_7967_(new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), loot));
            }
            this.setDeathStage(this.getDeathStage() + 1);
            if (this.getDeathStage() >= Math.max(1, this.getAgeInDays() / 5)) this.m_146870_();
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /** One corpse harvest: the first stack drawn from {@link #getDeadLootTable()}, or nothing. */
    public ItemStack getItemFromLootTable() {
        List<ItemStack> items = LootTable.get(this.getDeadLootTable()).getRandomItems(this.m_217043_());
        return items.isEmpty() ? ItemStack.f_41583_ : items.get(0);
    }

    // Breath.

    public boolean isBreathingFire() {
        return this.f_19804_.m_135370_(BREATHING);
    }

    public void setBreathingFire(boolean breathing) {
        this.f_19804_.m_135381_(BREATHING, breathing);
        if (!breathing) this.breathTicks = 0;
    }

    /** Breathes where the controlling rider looks. */
    public void riderShootFire(Entity controller) {
        if (controller == null) return;
        Vec3 head = this.getHeadPosition();
        this.breatheAt(head.m_82549_(controller.m_20154_().m_82490_(BREATH_RANGE)));
    }

    /** Breathes at the attack target when it is alive and within breath range. */
    public void tryScorchTarget() {
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_() || this.m_20270_(target) > BREATH_RANGE + this.m_20205_()) return;
        this.breatheAt(new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_()));
    }

    /**
     * Starts or renews a breath burst aimed at a point: plays the breath sound on the first tick and
     * hurts living entities (not this dragon, its riders or its parts) within two blocks of it.
     */
    protected void breatheAt(Vec3 point) {
        if (this.m_9236_().f_46443_ || this.isModelDead()) return;
        if (!this.isBreathingFire()) {
            this.setBreathingFire(true);
            if (!this.isBreathingFire()) return;
            this.m_5496_(sound(this.dragonType.getName() + "dragon_breath"), 1.0F, 1.0F);
        }
        this.breathTicks = BREATH_TICKS;
        DamageSource source = new DamageSource(this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(this.breathDamageType()), this, this);
        float damage = 1.0F + this.getDragonStage() * 2.0F;
        AABB area = new AABB(point.f_82479_ - 2, point.f_82480_ - 2, point.f_82481_ - 2,
                point.f_82479_ + 2, point.f_82480_ + 2, point.f_82481_ + 2);
        for (Entity entity : this.m_9236_().m_6249_(this, area, candidate -> candidate instanceof LivingEntity
                && candidate.m_6084_() && candidate.m_20202_() != this && !this.isPart(candidate))) {
            ((LivingEntity) entity).m_6469_(source, damage);
            this.onBreathHit((LivingEntity) entity);
        }
    }

    protected ResourceKey<DamageType> breathDamageType() {
        return IafDamageTypes.DRAGON_FIRE_TYPE;
    }

    /** What the element does to an entity its breath hit, beyond the damage. */
    protected void onBreathHit(LivingEntity target) {
    }

    /** In front of the body along its yaw, near the top of the hitbox; further out as it grows. */
    public Vec3 getHeadPosition() {
        double yaw = Math.toRadians(this.f_20883_);
        double reach = this.m_20205_() * 0.5 + this.getRenderSize() * 0.35;
        return new Vec3(this.m_20185_() - Math.sin(yaw) * reach,
                this.m_20186_() + this.m_20206_() * 0.85,
                this.m_20189_() + Math.cos(yaw) * reach);
    }

    /** Whether flying drains stamina; dragons tire in flight. */
    public boolean isFlightStaminaEnabled() {
        return true;
    }

    // Sounds: "<element>dragon_<child|teen|adult>_<kind>".

    public SoundEvent getRoarSound() {
        return this.stageSound("roar");
    }

    @Override
    protected SoundEvent m_7515_() {
        return this.stageSound("idle");
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return this.stageSound("hurt");
    }

    @Override
    protected SoundEvent m_5592_() {
        return this.stageSound("death");
    }

    private SoundEvent stageSound(String kind) {
        int stage = this.getDragonStage();
        String age = stage <= 1 ? "child" : stage <= 3 ? "teen" : "adult";
        return sound(this.dragonType.getName() + "dragon_" + age + "_" + kind);
    }

    protected static SoundEvent sound(String path) {
        synchronized (SOUNDS) {
            return SOUNDS.computeIfAbsent(path,
                    key -> SoundEvent.m_262824_(new ResourceLocation("iceandfire", key)));
        }
    }

    // Tick and save.

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.prevDragonPitch = this.getDragonPitch();
        this.prevModelDeadProgress = this.modelDeadProgress;
        this.modelDeadProgress = this.isModelDead()
                ? Math.min(20.0F, this.modelDeadProgress + 1.0F)
                : Math.max(0.0F, this.modelDeadProgress - 1.0F);
        if (this.m_9236_().f_46443_) return;
        if (!this.isModelDead() && this.m_21223_() <= 0.0F) {
            this.setModelDead(true);
            this.setBreathingFire(false);
        }
        if (!this.isAgingDisabled() && !this.isModelDead()) {
            this.f_19804_.m_135381_(AGE_TICKS, this.f_19804_.m_135370_(AGE_TICKS) + 1);
        }
        if (this.attributesAge != this.getAgeInDays()) this.updateAttributes();
        if (this.breathTicks > 0 && --this.breathTicks == 0) this.setBreathingFire(false);
        // With air below it a living dragon flies, with a wing beat every second.
        if (!this.isModelDead() && !this.m_20096_() && this.m_9236_().m_8055_(this.m_20183_().m_7495_()).m_60795_()
                && this.flapTicks-- <= 0) {
            this.m_5496_(sound("dragon_flight"), 1.0F, 1.0F);
            this.flapTicks = 20;
        }
    }

    /** setTarget: the dragon roars when it takes a new target. */
    @Override
    public void m_6710_(LivingEntity target) {
        boolean fresh = target != null && target != this.m_5448_();
        super.m_6710_(target);
        if (fresh && !this.m_9236_().f_46443_ && !this.isModelDead()) this.m_5496_(this.getRoarSound(), this.m_6121_(), 1.0F);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AgeTicks", this.f_19804_.m_135370_(AGE_TICKS));
        tag.m_128379_("Gender", this.isMale());
        tag.m_128359_("Variant", this.variant);
        tag.m_128405_("Hunger", this.getHunger());
        tag.m_128379_("AgingDisabled", this.agingDisabled);
        tag.m_128379_("ModelDead", this.isModelDead());
        tag.m_128405_("DeathStage", this.getDeathStage());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(AGE_TICKS, Math.max(0, tag.m_128451_("AgeTicks")));
        this.setGender(tag.m_128471_("Gender"));
        this.setVariant(tag.m_128461_("Variant"));
        this.setHunger(tag.m_128451_("Hunger"));
        this.agingDisabled = tag.m_128471_("AgingDisabled");
        this.setModelDead(tag.m_128471_("ModelDead"));
        this.setDeathStage(tag.m_128451_("DeathStage"));
        // The next tick sees the age changed and recomputes the attributes.
        this.attributesAge = -1;
    }
}
