// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.entity.EntityDragonBase: the tamable dragon with age, breath and corpse state.
package com.github.alexthe666.iceandfire.entity;

import java.util.List;

import com.github.alexthe666.iceandfire.misc.IafDamageRegistry;
import com.github.alexthe666.iceandfire.misc.IafSoundRegistry;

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
 * A dragon grows by age in days: stage 1 to 5, one stage per 25 days, and stops growing after day
 * 125. Its base attributes follow its age. At zero health it becomes a corpse (model dead) that
 * stays in the world. Breath damages what is at the breath point with the element's damage type.
 */
public abstract class EntityDragonBase extends TamableAnimal {
    private static final int TICKS_PER_DAY = 24000;
    private static final int DAYS_PER_STAGE = 25;
    private static final int GROWN_DAYS = 125;
    /** Render size at the start and end of stages 1 to 5. */
    private static final float[][] STAGE_SIZES = {
            {1.0F, 3.0F}, {3.0F, 7.0F}, {7.0F, 12.5F}, {12.5F, 20.0F}, {20.0F, 30.0F}};

    /** Base attributes at day 0 and at full growth (day 125): health, attack, armour, speed. */
    private static final double MIN_HEALTH = 20.0D;
    private static final double MAX_HEALTH = 500.0D;
    private static final double MIN_ATTACK = 1.0D;
    private static final double MAX_ATTACK = 17.0D;
    private static final double MIN_ARMOR = 4.0D;
    private static final double MAX_ARMOR = 20.0D;
    private static final double MIN_SPEED = 0.15D;
    private static final double MAX_SPEED = 0.45D;

    /** One breath lasts this many ticks unless renewed. */
    private static final int BREATH_TICKS = 20;
    /** How far beyond its box a dragon bites. */
    private static final double BITE_REACH = 1.5D;
    private static final float BREATH_DAMAGE_PER_STAGE = 2.0F;
    private static final double BREATH_SPLASH = 1.5D;
    /** Ticks between an unridden dragon's breaths at its attack target. */
    private static final int SCORCH_INTERVAL = 40;
    /** Ticks for the corpse pose to settle. */
    private static final float DEAD_PROGRESS_MAX = 20.0F;

    private static final EntityDataAccessor<Integer> AGE_TICKS =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> GENDER =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HUNGER =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> BREATHING =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> MODEL_DEAD =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DEATH_STAGE =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> AGING_DISABLED =
            SynchedEntityData.m_135353_(EntityDragonBase.class, EntityDataSerializers.f_135035_);

    public DragonType dragonType;
    public float prevDragonPitch;
    public float modelDeadProgress;
    public float prevModelDeadProgress;
    /** Body pitch in degrees; the stand-in dragon does not fly, so it stays level. */
    private float dragonPitch;
    private int breathTicks;
    private int flapTicks;
    /** Ticks until the next bite. */
    private int biteCooldown;
    /** Ticks spent with a live target since the last breath at it. */
    private int scorchTicks;

    protected EntityDragonBase(EntityType<? extends EntityDragonBase> type, Level level, DragonType dragonType) {
        super(type, level);
        this.dragonType = dragonType;
    }

    /** The attributes every dragon has, at their day-0 values. */
    public static AttributeSupplier.Builder bakeAttributes() {
        return AttributeSupplier.m_22244_()
                .m_22268_(Attributes.f_22276_, MIN_HEALTH)
                .m_22268_(Attributes.f_22281_, MIN_ATTACK)
                .m_22268_(Attributes.f_22284_, MIN_ARMOR)
                .m_22268_(Attributes.f_22285_, 0.0D)
                .m_22268_(Attributes.f_22279_, MIN_SPEED)
                .m_22268_(Attributes.f_22278_, 0.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(AGE_TICKS, 0);
        this.f_19804_.m_135372_(GENDER, false);
        this.f_19804_.m_135372_(VARIANT, 0);
        this.f_19804_.m_135372_(HUNGER, 0);
        this.f_19804_.m_135372_(BREATHING, false);
        this.f_19804_.m_135372_(MODEL_DEAD, false);
        this.f_19804_.m_135372_(DEATH_STAGE, 0);
        this.f_19804_.m_135372_(AGING_DISABLED, false);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AgeTicks", getAgeInTicks());
        tag.m_128379_("Gender", isMale());
        tag.m_128405_("Variant", this.f_19804_.m_135370_(VARIANT));
        tag.m_128405_("Hunger", this.f_19804_.m_135370_(HUNGER));
        tag.m_128379_("ModelDead", isModelDead());
        tag.m_128405_("DeathStage", getDeathStage());
        tag.m_128379_("AgingDisabled", this.f_19804_.m_135370_(AGING_DISABLED));
    }

    /**
     * Reads the dragon's own state and re-states it before the vanilla part, so the health read
     * there is clamped against the dragon's real maximum rather than the day-0 one.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(AGE_TICKS, tag.m_128451_("AgeTicks"));
        this.f_19804_.m_135381_(GENDER, tag.m_128471_("Gender"));
        this.f_19804_.m_135381_(VARIANT, tag.m_128451_("Variant"));
        this.f_19804_.m_135381_(HUNGER, tag.m_128451_("Hunger"));
        this.f_19804_.m_135381_(MODEL_DEAD, tag.m_128471_("ModelDead"));
        this.f_19804_.m_135381_(DEATH_STAGE, tag.m_128451_("DeathStage"));
        this.f_19804_.m_135381_(AGING_DISABLED, tag.m_128471_("AgingDisabled"));
        updateAttributes();
        super.m_7378_(tag);
    }

    /**
     * Ages the dragon by one tick unless aging is disabled, re-stating it on each new day; turns it
     * into a corpse at zero health; ends a breath whose time is up; beats its wings while airborne.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        prevDragonPitch = dragonPitch;
        prevModelDeadProgress = modelDeadProgress;
        modelDeadProgress = isModelDead()
                ? Math.min(DEAD_PROGRESS_MAX, modelDeadProgress + 1.0F)
                : Math.max(0.0F, modelDeadProgress - 1.0F);
        if (m_9236_().f_46443_) {
            return;
        }
        if (!isModelDead() && m_21224_()) {
            this.f_19804_.m_135381_(MODEL_DEAD, true);
            setBreathingFire(false);
        }
        if (!isAgingDisabled() && !isModelDead()) {
            int day = getAgeInDays();
            this.f_19804_.m_135381_(AGE_TICKS, getAgeInTicks() + 1);
            if (getAgeInDays() != day) {
                updateAttributes();
            }
        }
        if (breathTicks > 0 && --breathTicks == 0) {
            setBreathingFire(false);
        }
        // With air below it a living dragon flies, with a wing beat every second.
        if (!isModelDead() && !m_20096_() && m_9236_().m_8055_(m_20183_().m_7495_()).m_60795_() && flapTicks-- <= 0) {
            m_5496_(IafSoundRegistry.get("dragon_flight"), 1.0F, 1.0F);
            flapTicks = 20;
        }
    }

    /** setTarget: the dragon roars when it takes a new target. */
    @Override
    public void m_6710_(LivingEntity target) {
        boolean fresh = target != null && target != m_5448_();
        super.m_6710_(target);
        if (fresh && !m_9236_().f_46443_ && !isModelDead()) {
            m_5496_(getRoarSound(), m_6121_(), 1.0F);
        }
    }

    /** A dead dragon is not removed: it stays as a corpse. */
    @Override
    protected void m_6153_() {
    }

    /** Sets the base health, attack, armour and speed for the current age, growing linearly to day 125. */
    protected void updateAttributes() {
        double growth = Math.min(getAgeInDays(), GROWN_DAYS) / (double) GROWN_DAYS;
        setBase(Attributes.f_22276_, MIN_HEALTH + (MAX_HEALTH - MIN_HEALTH) * growth);
        setBase(Attributes.f_22281_, MIN_ATTACK + (MAX_ATTACK - MIN_ATTACK) * growth);
        setBase(Attributes.f_22284_, MIN_ARMOR + (MAX_ARMOR - MIN_ARMOR) * growth);
        setBase(Attributes.f_22279_, MIN_SPEED + (MAX_SPEED - MIN_SPEED) * growth);
    }

    private void setBase(Attribute attribute, double value) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    private int getAgeInTicks() {
        return this.f_19804_.m_135370_(AGE_TICKS);
    }

    public int getAgeInDays() {
        return getAgeInTicks() / TICKS_PER_DAY;
    }

    /** Sets the age and re-states the dragon for it. */
    public void setAgeInDays(int days) {
        this.f_19804_.m_135381_(AGE_TICKS, Math.max(0, days) * TICKS_PER_DAY);
        updateAttributes();
    }

    /** 1 to 5: one stage per 25 days. */
    public int getDragonStage() {
        return Math.min(5, getAgeInDays() / DAYS_PER_STAGE + 1);
    }

    /** Body size: grows through each stage's range over its 25 days, fixed after day 125. */
    public float getRenderSize() {
        int stage = getDragonStage();
        float[] sizes = STAGE_SIZES[stage - 1];
        int days = Math.min(getAgeInDays(), GROWN_DAYS) - DAYS_PER_STAGE * (stage - 1);
        return sizes[0] + (sizes[1] - sizes[0]) * Math.min(days, DAYS_PER_STAGE) / DAYS_PER_STAGE;
    }

    public float getDragonPitch() {
        return dragonPitch;
    }

    public boolean isAgingDisabled() {
        return this.f_19804_.m_135370_(AGING_DISABLED);
    }

    public void setAgingDisabled(boolean disabled) {
        this.f_19804_.m_135381_(AGING_DISABLED, disabled);
    }

    public boolean isMale() {
        return this.f_19804_.m_135370_(GENDER);
    }

    public void setGender(boolean male) {
        this.f_19804_.m_135381_(GENDER, male);
    }

    public void setVariant(int variant) {
        this.f_19804_.m_135381_(VARIANT, variant);
    }

    public void setHunger(int hunger) {
        this.f_19804_.m_135381_(HUNGER, Math.max(0, Math.min(100, hunger)));
    }

    /** True once the dragon has died and lies as a corpse. */
    public boolean isModelDead() {
        return this.f_19804_.m_135370_(MODEL_DEAD);
    }

    /** How far the corpse has been taken apart; 0 for a fresh corpse. */
    public int getDeathStage() {
        return this.f_19804_.m_135370_(DEATH_STAGE);
    }

    public boolean isBreathingFire() {
        return this.f_19804_.m_135370_(BREATHING);
    }

    public void setBreathingFire(boolean breathing) {
        this.f_19804_.m_135381_(BREATHING, breathing);
        if (!breathing) {
            breathTicks = 0;
        }
    }

    /** The point in front of the body where breath comes out; it moves out as the dragon grows. */
    public Vec3 getHeadPosition() {
        float scale = getRenderSize() / 3.0F;
        double yaw = Math.toRadians(m_6080_());
        double reach = m_20205_() * 0.5D + 0.9D * scale;
        return new Vec3(m_20185_() - Math.sin(yaw) * reach,
                m_20186_() + m_20206_() * 0.5D + 0.6D * scale,
                m_20189_() + Math.cos(yaw) * reach);
    }

    /** Breathes where the controller is looking, up to the breath range. */
    public void riderShootFire(Entity controller) {
        Vec3 eyes = controller.m_146892_();
        breathAt(eyes.m_82549_(controller.m_20154_().m_82490_(breathRange())));
    }

    /** Breathes at the attack target if it is alive and within breath range. */
    public void tryScorchTarget() {
        LivingEntity target = m_5448_();
        if (target != null && target.m_6084_() && m_20270_(target) <= breathRange()) {
            breathAt(target.m_146892_());
        }
    }

    /**
     * Starts (or renews) a breath at {@code point}; on the server it damages the living entities
     * around the point, sparing the dragon, its parts, its riders and its allies.
     */
    protected void breathAt(Vec3 point) {
        if (isModelDead()) {
            return;
        }
        boolean starting = !isBreathingFire();
        setBreathingFire(true);
        // A subclass may refuse to start breathing; then nothing is breathed.
        if (!isBreathingFire()) {
            return;
        }
        if (starting && !m_9236_().f_46443_) {
            m_5496_(IafSoundRegistry.get(dragonType.getName() + "dragon_breath"), 1.0F, 1.0F);
        }
        breathTicks = BREATH_TICKS;
        Level level = m_9236_();
        if (level.f_46443_) {
            return;
        }
        DamageSource source = new DamageSource(
                level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(breathDamageType()), this, this);
        float damage = BREATH_DAMAGE_PER_STAGE * getDragonStage();
        AABB area = new AABB(point.f_82479_, point.f_82480_, point.f_82481_,
                point.f_82479_, point.f_82480_, point.f_82481_).m_82400_(BREATH_SPLASH);
        for (LivingEntity hit : level.m_6443_(LivingEntity.class, area,
                candidate -> candidate != this && !isPart(candidate) && candidate.m_20202_() != this
                        && !m_7307_(candidate))) {
            hit.m_6469_(source, damage);
        }
    }

    private double breathRange() {
        return 8.0D + 4.0D * getDragonStage();
    }

    private ResourceKey<DamageType> breathDamageType() {
        if (dragonType == DragonType.ICE) {
            return IafDamageRegistry.DRAGON_ICE_TYPE;
        }
        if (dragonType == DragonType.LIGHTNING) {
            return IafDamageRegistry.DRAGON_LIGHTNING_TYPE;
        }
        return IafDamageRegistry.DRAGON_FIRE_TYPE;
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

    /** True for a multipart piece whose parent is this dragon. */
    public boolean isPart(Entity entity) {
        return entity instanceof EntityMutlipartPart part && m_20148_().equals(part.getParentId());
    }

    /**
     * mobInteract: a click on the corpse harvests it. Each harvest drops {@link #getItemFromLootTable()}
     * and takes the corpse one death stage further; at age / 5 stages (at least 1) it is gone.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!isModelDead()) {
            return super.m_6071_(player, hand);
        }
        if (!m_9236_().f_46443_) {
            ItemStack loot = getItemFromLootTable();
            if (!loot.m_41619_()) {
                m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.0D, m_20189_(), loot));
            }
            this.f_19804_.m_135381_(DEATH_STAGE, getDeathStage() + 1);
            if (getDeathStage() >= Math.max(1, getAgeInDays() / 5)) {
                m_146870_();
            }
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /** What one harvest of the corpse yields: the first stack its loot table gives, or nothing. */
    public ItemStack getItemFromLootTable() {
        List<ItemStack> items = LootTable.get(getDeadLootTable()).getRandomItems(m_217043_());
        return items.isEmpty() ? ItemStack.f_41583_ : items.get(0);
    }

    /** The loot table of the corpse, {@code iceandfire:entities/dragon/<element>_dragon}. */
    public ResourceLocation getDeadLootTable() {
        return new ResourceLocation("iceandfire", "entities/dragon/" + dragonType.getName() + "_dragon");
    }

    @Override
    protected SoundEvent m_7515_() {
        return IafSoundRegistry.get(soundName("idle"));
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return IafSoundRegistry.get(soundName("hurt"));
    }

    @Override
    protected SoundEvent m_5592_() {
        return IafSoundRegistry.get(soundName("death"));
    }

    public SoundEvent getRoarSound() {
        return IafSoundRegistry.get(soundName("roar"));
    }

    /** {@code <element>dragon_<age>_<kind>}: child for stages 1-2, teen for 3, adult for 4-5. */
    private String soundName(String kind) {
        int stage = getDragonStage();
        String age = stage <= 2 ? "child" : stage == 3 ? "teen" : "adult";
        return dragonType.getName() + "dragon_" + age + "_" + kind;
    }
}
