/*
 * A mechanical ice dragon built on the parent ice dragon. It routes every sound through
 * MechaSounds with the "ice" key and layers MechaSpecials data, ticking and save/load over the
 * parent's. Its SpecialMachine gates breath attacks. MechanicalStats sets its stats at spawn and
 * on each attribute update. It carries a CryoHurtTracker, and takes death loot from MechaDrops and
 * MechaCorpse with the parent's loot as fallback. Aging is off and it is always male.
 */
package net.ixvara.ce.entity;

import com.iafenvoy.iceandfire.entity.EntityIceDragon;

import net.ixvara.ce.registry.MechaSounds;
import net.ixvara.ce.weapon.CryoHurtTracker;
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

public class MechaIceDragonEntity extends EntityIceDragon implements IIxvaRa {

    /**
     * Three synched entries made with m_135353_ for this class, registered with MechaSpecials.bind
     * under this class.
     */
    private static final MechaSpecials.Accessors SPECIAL_DATA = MechaSpecials.bind(MechaIceDragonEntity.class, new MechaSpecials.Accessors(
            SynchedEntityData.m_135353_(MechaIceDragonEntity.class, EntityDataSerializers.f_135028_),
            SynchedEntityData.m_135353_(MechaIceDragonEntity.class, EntityDataSerializers.f_135028_),
            SynchedEntityData.m_135353_(MechaIceDragonEntity.class, EntityDataSerializers.f_135029_)
    ));

    /**
     * Kind ICE, matching specialKind(); its blocksBreath check gates all three breath overrides.
     */
    private final SpecialMachine specials = new SpecialMachine(SpecialKind.ICE);
    /**
     * One tracker per entity, exposed through cryoHurt().
     */
    private final CryoHurtTracker cryoHurt = new CryoHurtTracker();

    public MechaIceDragonEntity(EntityType<? extends MechaIceDragonEntity> type, Level level) {
        super(type, level);
        // Stored through the parent's setters; the getters below return fixed values anyway.
        setAgingDisabled(true);
        setGender(true);
    }

    public boolean isFlightStaminaEnabled() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        // Each sound override passes the parent's choice through MechaSounds.dragon with the "ice"
        // key.
        return MechaSounds.dragon("ice", super.m_7515_());
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return MechaSounds.dragon("ice", super.m_7975_(source));
    }

    @Override
    protected SoundEvent m_5592_() {
        return MechaSounds.dragon("ice", super.m_5592_());
    }

    @Override
    public SoundEvent getRoarSound() {
        return MechaSounds.dragon("ice", super.getRoarSound());
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Any sound played through this method is mapped before the parent plays it, with volume
        // and pitch unchanged.
        super.m_5496_(MechaSounds.dragon("ice", sound), volume, pitch);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Adds this class's special entries after the parent has defined its own.
        MechaSpecials.define(MechaIceDragonEntity.class, this.f_19804_);
    }

    @Override
    public void refreshBaseAttributes() {
        // Calls the parent directly, bypassing the override below, so no MechanicalStats overrides
        // are applied.
        super.updateAttributes();
    }

    @Override
    public void updateAttributes() {
        super.updateAttributes();
        // Overrides go on after the parent so its values do not replace them.
        MechanicalStats.applyOverrides(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Specials tick after the parent's tick, with this entity in both argument positions.
        MechaSpecials.tick(this, this);
    }

    @Override
    public void setBreathingFire(boolean breathing) {
        // Only switching breath on is refused; switching it off still reaches the parent.
        if (breathing && specials.blocksBreath()) return;
        super.setBreathingFire(breathing);
    }

    @Override
    public void riderShootFire(Entity controller) {
        // Rider-fired breath is dropped while breath is blocked.
        if (specials.blocksBreath()) return;
        super.riderShootFire(controller);
    }

    @Override
    public void tryScorchTarget() {
        if (specials.blocksBreath()) return;
        // Scorch attempts are dropped while breath is blocked.
        super.tryScorchTarget();
    }

    public CryoHurtTracker cryoHurt() {
        return cryoHurt;
    }

    @Override
    public SpecialMachine specials() {
        return specials;
    }

    @Override
    public SpecialKind specialKind() {
        return SpecialKind.ICE;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Special state is written after the parent's data; load reads it back in the same order.
        MechaSpecials.save(compound, this);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        MechaSpecials.load(compound, this);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty, @NotNull MobSpawnType reason, SpawnGroupData data, @Nullable CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, tag);
        // Runs after the parent's spawn handling with the dragon's random source; the parent's
        // result is returned as is.
        MechanicalStats.spawnAged(this, this.m_217043_());
        return result;
    }

    @Override
    public ItemStack getItemFromLootTable() {
        ItemStack rolled = MechaDrops.roll(this);
        // The parent's loot is used when the m_41619_ test on the MechaDrops stack holds.
        return rolled.m_41619_() ? super.getItemFromLootTable() : rolled;
    }

    public ResourceLocation getDeadLootTable() {
        // Chooses the ice frame or corpse table from the stripped state.
        return MechaCorpse.lootTable(this, "ice");
    }

    public boolean isAgingDisabled() {
        // Always true, whatever was stored.
        return true;
    }

    public boolean m_5957_() {
        return false;
    }

    public boolean m_6898_(@NotNull ItemStack stack) {
        // Always false, for any stack.
        return false;
    }

    public boolean isMale() {
        // Always male.
        return true;
    }
}
