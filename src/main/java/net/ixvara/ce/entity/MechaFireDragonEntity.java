/*
 * A mechanical fire dragon built on the parent fire dragon. It routes every sound through
 * MechaSounds and adds MechaSpecials data, ticking and save/load on top of the parent's. Its
 * SpecialMachine can block breath attacks. Stats come from MechanicalStats both at spawn and
 * whenever attributes update. Death loot comes from MechaDrops and MechaCorpse, with the parent's
 * loot as fallback. Aging is off and the dragon is always male.
 */
package net.ixvara.ce.entity;

import com.iafenvoy.iceandfire.entity.EntityFireDragon;

import net.ixvara.ce.data.MechaBalance;
import net.ixvara.ce.registry.MechaSounds;
import net.ixvara.ce.weapon.FireSalvoController;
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

public class MechaFireDragonEntity extends EntityFireDragon implements IIxvaRa {

    /**
     * Three synched entries, made with m_135353_ for this class and handed to MechaSpecials.bind
     * with this class as the key.
     */
    private static final MechaSpecials.Accessors SPECIAL_DATA = MechaSpecials.bind(MechaFireDragonEntity.class, new MechaSpecials.Accessors(
            SynchedEntityData.m_135353_(MechaFireDragonEntity.class, EntityDataSerializers.f_135028_),
            SynchedEntityData.m_135353_(MechaFireDragonEntity.class, EntityDataSerializers.f_135028_),
            SynchedEntityData.m_135353_(MechaFireDragonEntity.class, EntityDataSerializers.f_135029_)
    ));

    /**
     * Its kind matches specialKind(), and it is checked by each breath override below.
     */
    private final SpecialMachine specials = new SpecialMachine(SpecialKind.FIRE);
    /**
     * Built once per entity from the default salvo settings, not from the active balance.
     */
    private final FireSalvoController fireSalvo = new FireSalvoController(MechaBalance.FireSalvo.DEFAULT);

    public MechaFireDragonEntity(EntityType<? extends MechaFireDragonEntity> type, Level level) {
        super(type, level);
        // Stored through the parent's setters; isAgingDisabled and isMale below return the same
        // values regardless of what is stored.
        setAgingDisabled(true);
        setGender(true);
    }

    public boolean isFlightStaminaEnabled() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        // Each sound override takes the parent's choice and passes it, with the "fire" key,
        // through MechaSounds.dragon.
        return MechaSounds.dragon("fire", super.m_7515_());
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return MechaSounds.dragon("fire", super.m_7975_(source));
    }

    @Override
    protected SoundEvent m_5592_() {
        return MechaSounds.dragon("fire", super.m_5592_());
    }

    @Override
    public SoundEvent getRoarSound() {
        return MechaSounds.dragon("fire", super.getRoarSound());
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Every sound handed to this method, including sounds from parent code, is passed through
        // MechaSounds.dragon before the parent plays it, with volume and pitch unchanged.
        super.m_5496_(MechaSounds.dragon("fire", sound), volume, pitch);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Runs after the parent's definitions so this class's special entries are added on top of
        // them.
        MechaSpecials.define(MechaFireDragonEntity.class, this.f_19804_);
    }

    @Override
    public void refreshBaseAttributes() {
        // Calls the parent directly, skipping this class's override, so only the parent's base
        // attributes are set, without MechanicalStats overrides.
        super.updateAttributes();
    }

    @Override
    public void updateAttributes() {
        super.updateAttributes();
        // Runs after the parent so the overrides are not written over by the parent's values.
        MechanicalStats.applyOverrides(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The specials tick runs after the parent's tick, with this entity passed in both argument
        // positions.
        MechaSpecials.tick(this, this);
    }

    @Override
    public void setBreathingFire(boolean breathing) {
        // Only switching breath on is blocked; switching it off always reaches the parent, so a
        // blocked breath can still stop.
        if (breathing && specials.blocksBreath()) return;
        super.setBreathingFire(breathing);
    }

    @Override
    public void riderShootFire(Entity controller) {
        // While the special blocks breath, rider-fired breath is dropped entirely.
        if (specials.blocksBreath()) return;
        super.riderShootFire(controller);
    }

    @Override
    public void tryScorchTarget() {
        // Scorch attempts are dropped the same way while breath is blocked.
        if (specials.blocksBreath()) return;
        super.tryScorchTarget();
    }

    @Override
    public SpecialMachine specials() {
        return specials;
    }

    public FireSalvoController fireSalvo() {
        return fireSalvo;
    }

    @Override
    public SpecialKind specialKind() {
        return SpecialKind.FIRE;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Special state goes into the same compound tag after the parent has written its own data;
        // load below reads it back in the same order.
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
        // Runs after the parent's spawn handling, using the dragon's own random source. The
        // parent's result is returned unchanged.
        MechanicalStats.spawnAged(this, this.m_217043_());
        return result;
    }

    @Override
    public ItemStack getItemFromLootTable() {
        ItemStack rolled = MechaDrops.roll(this);
        // The MechaDrops stack is used unless the m_41619_ test on it holds, in which case the
        // parent's loot roll decides.
        return rolled.m_41619_() ? super.getItemFromLootTable() : rolled;
    }

    public ResourceLocation getDeadLootTable() {
        // Picks the fire frame or corpse table depending on whether the corpse is stripped.
        return MechaCorpse.lootTable(this, "fire");
    }

    public boolean isAgingDisabled() {
        // Always true, whatever setAgingDisabled stored.
        return true;
    }

    public boolean m_5957_() {
        // Always returns false.
        return false;
    }

    public boolean m_6898_(@NotNull ItemStack stack) {
        // Always false, for any stack.
        return false;
    }

    public boolean isMale() {
        // Always male, whatever setGender stored.
        return true;
    }
}
