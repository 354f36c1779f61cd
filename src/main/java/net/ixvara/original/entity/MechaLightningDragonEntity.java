/*
 * Defines a mechanical lightning dragon that extends the parent lightning dragon. It routes its
 * sounds through MechaSounds, layers MechanicalStats overrides onto the parent's attributes and
 * shares special-attack state with the MechaSpecials helpers. A per-entity SpecialMachine decides
 * when breath attacks are suppressed. A chain-discharge cooldown counts down only while overcharge
 * is active.
 */
package net.ixvara.original.entity;

import com.github.alexthe666.iceandfire.entity.EntityLightningDragon;

import net.ixvara.original.registry.MechaSounds;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.SpecialKind;
import net.ixvara.original.weapon.SpecialMachine;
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

public class MechaLightningDragonEntity extends EntityLightningDragon implements IIxvaRa
{
    /**
     * Three synced data accessors registered for this class, two sharing one serializer;
     * MechaSpecials.bind ties them to the class so that define, tick, save and load can find them.
     */
    private static final MechaSpecials.Accessors SPECIAL_DATA = MechaSpecials.bind(MechaLightningDragonEntity.class, new MechaSpecials.Accessors(
            SynchedEntityData.m_135353_(MechaLightningDragonEntity.class, EntityDataSerializers.f_135028_),
            SynchedEntityData.m_135353_(MechaLightningDragonEntity.class, EntityDataSerializers.f_135028_),
            SynchedEntityData.m_135353_(MechaLightningDragonEntity.class, EntityDataSerializers.f_135029_)
    ));

    private final SpecialMachine specials = new SpecialMachine(SpecialKind.LIGHTNING);
    /**
     * Ticks left before another chain discharge; zero means ready.
     */
    private int chainCooldown;

    public MechaLightningDragonEntity(EntityType<? extends MechaLightningDragonEntity> type, Level level)
    {
        super(type, level);
        // Aging is also forced off by isAgingDisabled, which returns true whatever this flag
        // holds.
        this.setAgingDisabled(true);
        this.setGender(true);
    }

    @Override
    protected SoundEvent m_7515_()
    {
        // Each sound hook in this class hands the parent's sound to MechaSounds.dragon under the
        // "lightning" key.
        return MechaSounds.dragon("lightning", super.m_7515_());
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source)
    {
        return MechaSounds.dragon("lightning", super.m_7975_(source));
    }

    @Override
    protected SoundEvent m_5592_()
    {
        return MechaSounds.dragon("lightning", super.m_5592_());
    }

    @Override
    public SoundEvent getRoarSound()
    {
        return MechaSounds.dragon("lightning", super.getRoarSound());
    }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch)
    {
        super.m_5496_(MechaSounds.dragon("lightning", sound), volume, pitch);
    }

    @Override
    protected void m_8097_()
    {
        // The parent defines its synced data first; this class's special-attack entries are added
        // to the same f_19804_ store afterwards.
        super.m_8097_();
        MechaSpecials.define(MechaLightningDragonEntity.class, this.f_19804_);
    }

    // Applies the parent's attributes without the mechanical overrides.
    @Override
    public void refreshBaseAttributes()
    {
        super.updateAttributes();
    }

    @Override
    protected void updateAttributes()
    {
        super.updateAttributes();
        MechanicalStats.applyOverrides(this);
    }

    @Override
    public void m_8119_()
    {
        // The parent tick runs before the specials tick; the cooldown is updated afterwards, and
        // only when the level's f_46443_ flag is false.
        super.m_8119_();
        MechaSpecials.tick(this, this);
        if (!this.m_9236_().f_46443_)
        {
            if (!this.specials.isOverchargeActive())
            {
                // Whenever overcharge ends, any remaining cooldown is dropped, so the next
                // overcharge starts ready.
                this.chainCooldown = 0;
            }
            else if (this.chainCooldown > 0)
            {
                this.chainCooldown--;
            }
        }
    }

    @Override
    public void setBreathingFire(boolean breathing)
    {
        // Only switching breath on is blocked; switching it off always reaches the parent.
        if (breathing && this.specials.blocksBreath())
        {
            return;
        }
        super.setBreathingFire(breathing);
    }

    @Override
    public void riderShootFire(Entity controller)
    {
        if (this.specials.blocksBreath())
        {
            return;
        }
        super.riderShootFire(controller);
    }

    @Override
    public void tryScorchTarget()
    {
        if (this.specials.blocksBreath())
        {
            return;
        }
        super.tryScorchTarget();
    }

    @Override
    public SpecialMachine specials()
    {
        return this.specials;
    }

    @Override
    public SpecialKind specialKind()
    {
        return SpecialKind.LIGHTNING;
    }

    public boolean canChainDischarge()
    {
        // For example, after beginChainCooldown(20) and 20 ticks of active overcharge, the counter
        // reaches 0 and this returns true.
        return this.chainCooldown <= 0 && this.specials.isOverchargeActive();
    }

    public void beginChainCooldown(int ticks)
    {
        // Negative input is clamped, so -5 stores 0 and discharge is ready at once if overcharge
        // is active.
        this.chainCooldown = Math.max(0, ticks);
    }

    @Override
    public void m_7380_(CompoundTag tag)
    {
        super.m_7380_(tag);
        // Parent data is written before the specials, and load reads in the same order.
        MechaSpecials.save(tag, this);
    }

    @Override
    public void m_7378_(CompoundTag tag)
    {
        super.m_7378_(tag);
        MechaSpecials.load(tag, this);
    }

    public boolean isAgingDisabled()
    {
        return true;
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(@NotNull ServerLevelAccessor level, @NotNull DifficultyInstance difficulty, @NotNull MobSpawnType reason, SpawnGroupData data, @Nullable CompoundTag spawnTag)
    {
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, data, spawnTag);
        // Runs after the parent's setup so that MechanicalStats.spawnAged can adjust what the
        // parent produced; the parent's result is returned unchanged.
        MechanicalStats.spawnAged(this, this.m_217043_());
        return result;
    }

    @Override
    public ItemStack getItemFromLootTable()
    {
        ItemStack rolled = MechaDrops.roll(this);
        // Uses the MechaDrops roll unless m_41619_ reports it empty, in which case the parent's
        // loot is used.
        return rolled.m_41619_() ? super.getItemFromLootTable() : rolled;
    }

    public ResourceLocation getDeadLootTable()
    {
        return MechaCorpse.lootTable(this, "lightning");
    }

    public boolean m_5957_()
    {
        // Returns false in every case.
        return false;
    }

    public boolean m_6898_(@NotNull ItemStack stack)
    {
        // Refuses every stack, whatever its item.
        return false;
    }

    public boolean isMale()
    {
        return true;
    }
}
