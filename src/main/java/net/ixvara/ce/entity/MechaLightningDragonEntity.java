/*
 * Defines a lightning dragon variant whose special abilities are held in one SpecialMachine of
 * kind LIGHTNING. The breath entry points consult that machine before acting, and the machine's
 * synced data is registered, ticked, saved and loaded through MechaSpecials. A chain-discharge
 * cooldown counts down only while overcharge is active and drops to zero as soon as it is not.
 * Sounds, attributes, spawn aging, drops and the corpse loot table are each routed through a
 * helper after or around the parent's behaviour.
 */
package net.ixvara.ce.entity;

import com.iafenvoy.iceandfire.entity.EntityLightningDragon;

import net.ixvara.ce.registry.MechaSounds;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.SpecialKind;
import net.ixvara.ce.weapon.SpecialMachine;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MechaLightningDragonEntity extends EntityLightningDragon implements IIxvaRa {
    /**
     * Builds three synced data accessors for this class, two with one serializer and one with
     * another, and hands them to MechaSpecials.bind.
     */
    private static final MechaSpecials.Accessors SPECIAL_DATA = MechaSpecials.bind(
            MechaLightningDragonEntity.class,
            new MechaSpecials.Accessors(
                    SynchedEntityData.m_135353_(MechaLightningDragonEntity.class, EntityDataSerializers.f_135028_),
                    SynchedEntityData.m_135353_(MechaLightningDragonEntity.class, EntityDataSerializers.f_135028_),
                    SynchedEntityData.m_135353_(MechaLightningDragonEntity.class, EntityDataSerializers.f_135029_)));

    /**
     * Each entity owns its own machine, and its kind matches what specialKind() reports.
     */
    private final SpecialMachine specials = new SpecialMachine(SpecialKind.LIGHTNING);
    /**
     * Counts the ticks left before canChainDischarge can return true again.
     */
    private int chainCooldown;

    public MechaLightningDragonEntity(EntityType<? extends MechaLightningDragonEntity> type, Level level) {
        super(type, level);
        // Gender is set to true here, while isMale ignores the stored value and returns true
        // anyway.
        this.setAgingDisabled(true);
        this.setGender(true);
    }

    public boolean isFlightStaminaEnabled() { return false; }

    // Swap the lightning dragon's sound family for the mecha variants.

    @Override protected SoundEvent m_7515_() { return MechaSounds.dragon("lightning", super.m_7515_()); }
    @Override protected SoundEvent m_7975_(DamageSource src) { return MechaSounds.dragon("lightning", super.m_7975_(src)); }
    @Override protected SoundEvent m_5592_() { return MechaSounds.dragon("lightning", super.m_5592_()); }
    @Override public SoundEvent getRoarSound() { return MechaSounds.dragon("lightning", super.getRoarSound()); }
    /**
     * Every played sound is mapped, including ones the getters above already mapped, so those pass
     * through MechaSounds.dragon twice.
     */
    @Override public void m_5496_(SoundEvent sound, float volume, float pitch) {
        super.m_5496_(MechaSounds.dragon("lightning", sound), volume, pitch);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Runs after super so the parent's entries are defined before the special entries are
        // added to f_19804_.
        MechaSpecials.define(MechaLightningDragonEntity.class, this.f_19804_);
    }

    /**
     * Calls the parent's updateAttributes directly, so MechanicalStats.applyOverrides from this
     * class's updateAttributes is skipped here.
     */
    @Override
    public void refreshBaseAttributes() { super.updateAttributes(); }

    @Override
    public void updateAttributes() {
        super.updateAttributes();
        // Applied after the base attributes so the overrides take precedence.
        MechanicalStats.applyOverrides(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        MechaSpecials.tick(this, this);
        // The countdown only changes when the level's f_46443_ flag is false.
        if (!this.m_9236_().f_46443_) {
            if (!this.specials.isOverchargeActive()) {
                // Losing overcharge clears any remaining cooldown, so the next overcharge can
                // discharge at once.
                this.chainCooldown = 0;
            } else if (this.chainCooldown > 0) {
                // Example: after beginChainCooldown(20) with overcharge held, twenty calls bring
                // it to 0 and canChainDischarge turns true.
                this.chainCooldown--;
            }
        }
    }

    // Suppress breath while the active special blocks it.

    @Override
    public void setBreathingFire(boolean shouldBreathe) {
        // Only starting breath is blocked; passing false always reaches super, so breath can still
        // be switched off.
        if (shouldBreathe && this.specials.blocksBreath()) return;
        super.setBreathingFire(shouldBreathe);
    }

    @Override
    public void riderShootFire(Entity controller) {
        if (this.specials.blocksBreath()) return;
        super.riderShootFire(controller);
    }

    @Override
    public void tryScorchTarget() {
        if (this.specials.blocksBreath()) return;
        super.tryScorchTarget();
    }

    @Override public SpecialMachine specials() { return this.specials; }
    @Override public SpecialKind specialKind() { return SpecialKind.LIGHTNING; }

    public boolean canChainDischarge() {
        // Both conditions are needed, so a finished cooldown alone does not allow a discharge.
        return this.chainCooldown <= 0 && this.specials.isOverchargeActive();
    }
    /**
     * Negative input clamps to zero, so beginChainCooldown(-5) leaves the dragon able to discharge
     * immediately.
     */
    public void beginChainCooldown(int ticks) { this.chainCooldown = Math.max(0, ticks); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Special state is written after the parent's data into the same tag that load reads back.
        MechaSpecials.save(tag, this);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        MechaSpecials.load(tag, this);
    }

    // Apply spawn aging after the regular spawn setup.

    @Override
    @Nullable
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty,
                                  @NotNull MobSpawnType reason, SpawnGroupData data, @Nullable CompoundTag spawnTag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, spawnTag);
        // Runs after the parent's spawn setup, using the random source from m_217043_, so the
        // aging is applied to the already-initialised dragon.
        MechanicalStats.spawnAged(this, this.m_217043_());
        return result;
    }

    // Prefer a rolled mecha drop; fall back to the regular loot table when nothing was rolled.
    @Override
    public ItemStack getItemFromLootTable() {
        ItemStack rolled = MechaDrops.roll(this);
        return rolled.m_41619_() ? super.getItemFromLootTable() : rolled;
    }

    // Corpse loot table for the lightning variant.
    public ResourceLocation getDeadLootTable() { return MechaCorpse.lootTable(this, "lightning"); }

    // Never ages, never breeds, always male.
    public boolean isAgingDisabled() { return true; }
    public boolean m_5957_() { return false; }
    public boolean m_6898_(@NotNull ItemStack stack) { return false; }
    public boolean isMale() { return true; }
}
