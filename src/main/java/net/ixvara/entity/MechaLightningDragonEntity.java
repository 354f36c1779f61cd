/*
 * Lightning mecha dragon: the IaF lightning dragon with sounds, breath, breeding, aging, spawn
 * stats and death loot overridden, plus a chain-discharge cooldown. MechaSpecials owns the
 * SpecialMachine's synced slots, ticks it after the parent and saves it with the parent data; the
 * breath entry points stand down while it blocks breath. The cooldown counts down on the server
 * only while overcharge is active and drops to zero once it is not. canChainDischarge opens only
 * at zero during overcharge, and beginChainCooldown closes it again for a given number of ticks.
 * Drops prefer MechaDrops over the parent loot, and the dead loot table turns from corpse to frame
 * when MechaCorpse finds the body stripped.
 */
package net.ixvara.entity;

import com.iafenvoy.iceandfire.entity.LightningDragonEntity;

import net.ixvara.registry.MechaSounds;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.SpecialKind;
import net.ixvara.weapon.SpecialMachine;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lightning-element mecha dragon built on the IaF lightning dragon. */
public class MechaLightningDragonEntity extends LightningDragonEntity implements IIxvaRa {
    // Synced data slots for the specials, bound to this class in MechaSpecials.
    private static final MechaSpecials.Accessors SPECIAL_DATA =
            MechaSpecials.bind(MechaLightningDragonEntity.class, new MechaSpecials.Accessors(
                    SynchedEntityData.defineId(MechaLightningDragonEntity.class, EntityDataSerializers.INT),
                    SynchedEntityData.defineId(MechaLightningDragonEntity.class, EntityDataSerializers.INT),
                    SynchedEntityData.defineId(MechaLightningDragonEntity.class, EntityDataSerializers.FLOAT)));

    /**
     * Built with the same LIGHTNING kind that specialKind() returns; the overcharge state read by
     * tick and canChainDischarge comes from this machine.
     */
    private final SpecialMachine specials = new SpecialMachine(SpecialKind.LIGHTNING);
    /** Ticks until another chain discharge may trigger; reset whenever overcharge is off. */
    private int chainCooldown;

    /**
     * Aging is off and the gender true from construction, matching the isAgingDisabled and isMale
     * overrides.
     */
    public MechaLightningDragonEntity(EntityType<? extends MechaLightningDragonEntity> type, Level level) {
        super((EntityType) type, level);
        this.setAgingDisabled(true);
        this.setGender(true);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return MechaSounds.dragon("lightning", super.getAmbientSound());
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return MechaSounds.dragon("lightning", super.getHurtSound(source));
    }

    @Override
    protected SoundEvent getDeathSound() {
        return MechaSounds.dragon("lightning", super.getDeathSound());
    }

    @Override
    public SoundEvent getRoarSound() {
        return MechaSounds.dragon("lightning", super.getRoarSound());
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Every played sound is remapped under the "lightning" key, not only those from the
        // getters above.
        super.playSound(MechaSounds.dragon("lightning", sound), volume, pitch);
    }

    protected void playStepSound(BlockPos pos, BlockState state) {
        // Server only, grounded, and not flying, hovering, in water, dead or asleep. Volume is
        // 0.35 plus 0.08 per stage, so stage 4 gives 0.67. super.playSound bypasses this class's
        // remap.
        if (!this.level().isClientSide && this.onGround() && !this.isFlying() && !this.isHovering() && !this.isInWater() && !this.isModelDead() && !this.isSleeping()) {
            super.playSound(MechaSounds.step("lightning"), 0.35F + this.getDragonStage() * 0.08F, this.getVoicePitch());
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The parent's slots come first; this class's accessors were already bound by its static
        // initializer.
        MechaSpecials.define(MechaLightningDragonEntity.class, builder);
    }

    @Override
    public void tick() {
        super.tick();
        MechaSpecials.tick(this, this);
        // MechaSpecials.tick runs first, so this branch sees overcharge as the current tick leaves
        // it. With overcharge on, a cooldown of 20 reaches 0 after 20 ticks and the gate reopens.
        // Once overcharge ends, the cooldown drops to 0 at once, so the next overcharge need not
        // wait out the old count.
        if (!this.level().isClientSide) {
            if (!specials.isOverchargeActive()) {
                chainCooldown = 0;
            } else if (chainCooldown > 0) {
                chainCooldown--;
            }
        }
    }

    // --- Breath suppression while the special blocks it -----------------------------------

    @Override
    public void setBreathingFire(boolean breathing) {
        // A false request always passes, so breath can be stopped while the special blocks new
        // breath.
        if (breathing && specials.blocksBreath()) {
            return;
        }
        super.setBreathingFire(breathing);
    }

    @Override
    public void riderShootFire(Entity controller) {
        // Rider-fired and scorch breath are skipped outright while breath is blocked.
        if (specials.blocksBreath()) {
            return;
        }
        super.riderShootFire(controller);
    }

    @Override
    public void tryScorchTarget() {
        if (specials.blocksBreath()) {
            return;
        }
        super.tryScorchTarget();
    }

    @Override
    public SpecialMachine specials() {
        return specials;
    }

    @Override
    public SpecialKind specialKind() {
        return SpecialKind.LIGHTNING;
    }

    /** Chain-discharge gate: open only while overcharge is active and off cooldown. */
    public boolean canChainDischarge() {
        // After beginChainCooldown(40), this stays false for 40 server ticks of overcharge.
        // Without overcharge it is false whatever the count.
        return chainCooldown <= 0 && specials.isOverchargeActive();
    }

    /** Starts the chain-discharge wait; negative values clamp to zero. */
    public void beginChainCooldown(int ticks) {
        // A call of -5 stores 0, so the gate opens at once if overcharge is on.
        this.chainCooldown = Math.max(0, ticks);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Special state is written after the parent data and read back after it in
        // readAdditionalSaveData.
        MechaSpecials.save(tag, this);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        MechaSpecials.load(tag, this);
    }

    // Mecha dragons never age.
    public boolean isAgingDisabled() {
        return true;
    }

    // Mecha dragons never breed, are always male and take no food.
    public boolean canFallInLove() {
        return false;
    }

    public boolean isMale() {
        return true;
    }

    public boolean isFood(@NotNull ItemStack stack) {
        return false;
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty,
                                        @NotNull MobSpawnType reason, SpawnGroupData data) {
        SpawnGroupData res = super.finalizeSpawn(level, difficulty, reason, data);
        // Aged stats are applied after the parent's spawn setup has run.
        MechanicalStats.spawnAged(this, this.getRandom());
        return res;
    }

    /** Mecha drop roll, falling back to the IaF loot when it yields nothing. */
    @Override
    public ItemStack getItemFromLootTable() {
        ItemStack rolled = MechaDrops.roll(this);
        // The roll is empty with no active balance, no entries, no positive weight, an unresolved
        // item id or a zero count; the parent loot then supplies the drop.
        return rolled.isEmpty() ? super.getItemFromLootTable() : rolled;
    }

    /** Corpse table until the dragon is stripped, the frame table after. */
    public ResourceLocation getDeadLootTable() {
        // With the model dead, a 150-day dragon needs death stage 15 (150 / 5 / 2) before the
        // frame table applies.
        return MechaCorpse.lootTable(this, "lightning");
    }
}
