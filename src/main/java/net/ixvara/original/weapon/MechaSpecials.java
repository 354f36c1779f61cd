/*
 * Runs each mecha dragon's special ability on the server and mirrors it into synced entity data.
 * tick advances the dragon's SpecialMachine and compares the phase before and after to react to
 * changes: fire salvo launches, ice armor going up or down, and lightning buff effects. Riderless
 * dragons also press the ability on their own. Every state change ends in writeSpecials, which
 * copies phase, phase ticks and the armor pool into the three slots the dragon's class registered
 * through bind, which must come before define. save and load persist phase, ticks, armor pool and
 * salvo state, and load rebuilds the machine by replaying ticks. The cryo methods turn an ended
 * ice armor into sound, particles, screen shake and area damage.
 */
package net.ixvara.original.weapon;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ixvara.original.assembly.MaterialRequirement;
import net.ixvara.original.compat.iaf.IafCompatCheck;
import net.ixvara.original.compat.iaf.IafDragonParts;
import net.ixvara.original.data.MechaBalance;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.entity.MechaFireDragonEntity;
import net.ixvara.original.entity.MechaIceDragonEntity;
import net.ixvara.original.entity.MechaRocketEntity;
import net.ixvara.original.network.CryoFxPayload;
import net.ixvara.original.network.MechaNetwork;
import net.ixvara.original.network.ScreenShakePayload;
import net.ixvara.original.registry.MechaEntities;
import net.ixvara.original.registry.MechaSounds;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Server authority and persistence for the shared state machine; concrete dragons own its data slots. */
public final class MechaSpecials {
    /**
     * Tag keys for save and load; the phase is stored as its ordinal in SpecialPhase, so
     * reordering that enum changes what saved data means.
     */
    private static final String PHASE_TAG = "specialPhase";
    private static final String TICKS_TAG = "specialTicks";
    private static final String ARMOR_HP_TAG = "cryoArmorHealth";
    private static final String FIRE_SALVO_TAG = "fireSalvo";
    /**
     * Upper bound for the replay loop in restoreFreshMachine: replayed runs from 0 to 1000
     * inclusive, so at most 1001 checks and ticks are made before the loop gives up.
     */
    private static final int MAX_RESTORE_TICKS = 1_000;
    /**
     * Keyed by exact runtime class, because accessors() looks up dragon.getClass(); a subclass of
     * a bound entity class has no entry unless it binds its own.
     */
    private static final Map<Class<? extends Entity>, Accessors> ACCESSORS = new ConcurrentHashMap<>();

    private MechaSpecials() {
    }

    /**
     * putIfAbsent makes a second bind for the same class throw instead of silently replacing the
     * first triple; the accessors passed in are returned unchanged, so a caller can bind and keep
     * them in one expression.
     */
    public static Accessors bind(Class<? extends Entity> type, Accessors accessors) {
        Accessors previous = ACCESSORS.putIfAbsent(type, accessors);
        if (previous != null) {
            throw new IllegalStateException("Special data already bound for " + type.getName());
        }
        return accessors;
    }

    /**
     * Hands the three bound slots to the builder with their starting values: IDLE's ordinal, zero
     * ticks and a 0.0 armor pool. It throws if bind has not run yet for this exact class.
     */
    public static void define(Class<? extends Entity> type, SynchedEntityData builder) {
        Accessors accessors = ACCESSORS.get(type);
        if (accessors == null) {
            throw new IllegalStateException("Special data was not bound for " + type.getName());
        }
        builder.m_135372_(accessors.phase(), SpecialPhase.IDLE.ordinal());
        builder.m_135372_(accessors.phaseTicks(), 0);
        builder.m_135372_(accessors.armorHp(), 0.0F);
    }

    /**
     * Per-tick driver. Order matters: the armor pool is read before the machine advances,
     * transitions may replace it, and the final value is written back once at the end together
     * with phase and ticks.
     */
    public static void tick(EntityDragonBase dragon, IIxvaRa mecha) {
        // Returns at once when the level's f_46443_ flag is set, so the machine and its effects
        // only advance where that flag is false.
        if (dragon.m_9236_().f_46443_) {
            return;
        }

        SpecialMachine specials = mecha.specials();
        // Death path. hadCryoArmor is captured before reset(), because reset clears the phase that
        // isCryoArmorActive reads. endCryoArmor with RESET then zeroes the pool without break
        // effects or nova.
        if (dragon.isModelDead() || dragon.m_21224_()) {
            boolean hadCryoArmor = dragon instanceof MechaIceDragonEntity && specials.isCryoArmorActive();
            specials.reset();
            if (dragon instanceof MechaFireDragonEntity fire) {
                fire.fireSalvo().reset();
            }
            Overcharge.set(dragon, false);
            CryoArmor.set(dragon, false);
            if (hadCryoArmor) {
                endCryoArmor((MechaIceDragonEntity) dragon, CryoBreakCause.RESET);
            }
            writeSpecials(dragon, mecha, 0.0F);
            return;
        }

        // Starting value for the pool written at the end; it only changes below when ice armor
        // starts or expires this tick.
        float armorHp = armorHp(dragon);
        // before and after bracket one machine tick, so each branch below fires once on the tick a
        // transition happens, not on every tick of a phase.
        SpecialPhase before = specials.phase();
        specials.tick();
        SpecialPhase after = specials.phase();
        if (dragon instanceof MechaFireDragonEntity fire) {
            // While FIRE_BUSY, rockets due at the current phase tick are launched. Leaving
            // FIRE_BUSY by any other transition resets the salvo so no stale launches remain.
            if (after == SpecialPhase.FIRE_BUSY) {
                tickFireSalvo(fire);
            } else if (before == SpecialPhase.FIRE_BUSY) {
                fire.fireSalvo().reset();
            }
        }
        if (mecha.specialKind() == SpecialKind.ICE) {
            if (after == SpecialPhase.ICE_CHARGE) {
                playIceCharge(dragon, specials.phaseTicks());
            }
            // Entering ICE_ARMOR fills the pool from CryoArmor.pool of the dragon's m_21233_()
            // value. Only the direct ICE_ARMOR to COOLDOWN change counts as natural expiry, which
            // plays the break and applies the nova before the pool drops to zero.
            if (before != SpecialPhase.ICE_ARMOR && after == SpecialPhase.ICE_ARMOR) {
                armorHp = CryoArmor.pool(dragon.m_21233_());
                playArmorUp(dragon);
            } else if (before == SpecialPhase.ICE_ARMOR && after == SpecialPhase.COOLDOWN) {
                endCryoArmor((MechaIceDragonEntity) dragon, CryoBreakCause.NATURAL_EXPIRY);
                armorHp = 0.0F;
            }
        }
        if (mecha.specialKind() == SpecialKind.LIGHTNING) {
            if (after == SpecialPhase.LIGHTNING_CHARGE) {
                playLightningCharge(dragon, specials.phaseTicks());
            }
            if (before != SpecialPhase.LIGHTNING_BUFF && after == SpecialPhase.LIGHTNING_BUFF) {
                playLightningUp(dragon);
            }
            // LightningSparkPath decides from the before/after pair whether the buff just ended.
            if (LightningSparkPath.buffEnded(before, after)) {
                playLightningDown(dragon);
            }
        }
        // Re-applied every tick, so a breath started while the phase blocks breathing is switched
        // off on the next tick.
        if (specials.blocksBreath()) {
            dragon.setBreathingFire(false);
        }
        // Both flags are derived from the machine each tick rather than stored separately, so they
        // cannot drift from the phase.
        CryoArmor.set(dragon, specials.isCryoArmorActive());
        Overcharge.set(dragon, specials.isOverchargeActive());
        // With no m_6688_() entity the dragon presses on its own. Ice dragons decide from
        // accumulated hurt, and only if they really are MechaIceDragonEntity; every other kind
        // decides from range and line of sight.
        if (dragon.m_6688_() == null) {
            if (mecha.specialKind() == SpecialKind.ICE) {
                if (dragon instanceof MechaIceDragonEntity ice) tickIceAi(dragon, mecha, ice.cryoHurt());
            } else {
                tickRangedAi(dragon, mecha);
            }
        }
        writeSpecials(dragon, mecha, armorHp);
    }

    /**
     * Start request for the special. It is refused when the level flag is set, the Ice and Fire
     * compat check fails, the machine is not IDLE, or the dragon is dead. The slots are still
     * written and the overcharge flag refreshed even when nothing starts.
     */
    public static boolean tryPress(EntityDragonBase dragon, IIxvaRa mecha) {
        if (dragon.m_9236_().f_46443_ || !IafCompatCheck.isUsable()) {
            return false;
        }
        SpecialMachine specials = mecha.specials();
        if (specials.phase() != SpecialPhase.IDLE || dragon.isModelDead() || dragon.m_21224_()) {
            return false;
        }
        // Only fire dragons look for their own live rockets; tryStart receives the result together
        // with the breathing state and decides whether they block a new start.
        boolean rocketAlive = mecha.specialKind() == SpecialKind.FIRE && rocketAlive(dragon);
        boolean started = specials.tryStart(dragon.isBreathingFire(), rocketAlive);
        // A started fire salvo is sized by the dragon's age stage, aimed at a target captured once
        // now, and launches whatever is due at phase tick 0 right away instead of waiting for the
        // next tick.
        if (started && dragon instanceof MechaFireDragonEntity fire) {
            fire.fireSalvo().configure(salvoConfigFor(fire));
            fire.fireSalvo().start(snapshotTarget(fire));
            launchDue(fire, 0);
        }
        if (started && mecha.specialKind() == SpecialKind.ICE) {
            playIceStart(dragon);
        }
        if (started && mecha.specialKind() == SpecialKind.LIGHTNING) {
            playLightningStart(dragon);
        }
        Overcharge.set(dragon, mecha.specials().isOverchargeActive());
        writeSpecials(dragon, mecha, armorHp(dragon));
        return started;
    }

    /**
     * Looks for any MechaRocketEntity in the dragon's box widened by 128.0 whose m_19749_() is
     * this dragon; one match is enough to return true.
     */
    public static boolean rocketAlive(EntityDragonBase dragon) {
        return !dragon.m_9236_().m_6443_(MechaRocketEntity.class,
                dragon.m_20191_().m_82400_(128.0),
                rocket -> rocket.m_19749_() == dragon).isEmpty();
    }

    /**
     * Launches first and checks completion second, so the final launch of a salvo happens on the
     * same tick the machine is told the salvo is finished.
     */
    private static void tickFireSalvo(MechaFireDragonEntity dragon) {
        launchDue(dragon, dragon.specials().phaseTicks());
        if (dragon.fireSalvo().isFinished()) {
            dragon.specials().finishFireSalvo();
        }
    }

    /**
     * launchesDue yields the launches scheduled for this phase tick; an empty result spawns
     * nothing.
     */
    private static void launchDue(MechaFireDragonEntity dragon, int phaseTicks) {
        for (FireSalvoController.Launch launch : dragon.fireSalvo().launchesDue(phaseTicks)) {
            spawnRocket(dragon, launch);
        }
    }

    /**
     * Builds one salvo rocket. If the entity cannot be created or the level rejects it,
     * restoreFailedLaunch keeps the salvo's bookkeeping as if the rocket had flown and vanished,
     * so the salvo can still end.
     */
    private static void spawnRocket(MechaFireDragonEntity dragon, FireSalvoController.Launch launch) {
        MechaRocketEntity rocket = MechaEntities.MECHA_ROCKET.get().m_20615_(dragon.m_9236_());
        if (rocket == null) {
            restoreFailedLaunch(dragon, launch);
            return;
        }
        Vec3 head = dragon.getHeadPosition();
        // The rocket count is taken again from the current age stage and passed to launchDirection
        // along with this launch's index, so each rocket of the salvo gets its own launch
        // direction.
        int count = MechaBalance.FireSalvo.rocketsForTier(MaterialRequirement.stageOf(dragon.getAgeInDays()));
        Vec3 direction = RocketGuidance.launchDirection(
                viewVector(dragon.m_146909_(), dragon.m_6080_()),
                launch.target().position().m_82546_(head),
                launch.index(),
                count);
        Vec3 muzzle = RocketGuidance.muzzle(head, direction, dragon.m_20205_());
        rocket.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        rocket.configure(dragon, launch.salvoId(), launch.index(), launch.terrainPayload(),
                launch.target(), direction.m_82490_(fireSalvoConfig().speed()));
        if (!dragon.m_9236_().m_7967_(rocket)) {
            restoreFailedLaunch(dragon, launch);
        } else if (dragon.m_9236_() instanceof ServerLevel server) {
            Vec3 velocity = rocket.m_20184_().m_82541_();
            server.m_8767_(ParticleTypes.f_123744_, head.f_82479_, head.f_82480_, head.f_82481_, 8, 0.15D, 0.15D, 0.15D, 0.04D);
            server.m_8767_(ParticleTypes.f_123762_, head.f_82479_, head.f_82480_, head.f_82481_, 4, 0.12D, 0.12D, 0.12D, 0.025D);
            server.m_8767_(ParticleTypes.f_123810_, head.f_82479_ + velocity.f_82479_ * 0.3D,
                    head.f_82480_ + velocity.f_82480_ * 0.3D, head.f_82481_ + velocity.f_82481_ * 0.3D, 2, 0.04D, 0.04D, 0.04D, 0.01D);
            // Pitch rises with the launch index; for index 4 the two sounds play at 0.72 + 0.22 =
            // 0.94 and 0.85 + 0.16 = 1.01.
            server.m_5594_(null, dragon.m_20183_(),
                    MechaSounds.effect(SoundEvents.f_11874_), SoundSource.HOSTILE,
                    1.8F, 0.72F + launch.index() * 0.055F);
            server.m_5594_(null, dragon.m_20183_(),
                    MechaSounds.effect(SoundEvents.f_11932_), SoundSource.HOSTILE,
                    1.4F, 0.85F + launch.index() * 0.04F);
        }
    }

    /**
     * Puts a terrain payload back into the salvo if the failed launch carried one, then counts the
     * rocket as gone.
     */
    private static void restoreFailedLaunch(MechaFireDragonEntity dragon,
                                            FireSalvoController.Launch launch) {
        if (launch.terrainPayload()) {
            dragon.fireSalvo().restoreTerrainPayload();
        }
        onRocketGone(dragon, launch.salvoId());
    }

    /**
     * When rocketGone reports true for this salvo id, the salvo is cleared, the machine is told it
     * finished and the slots are synced at once, not on the next tick.
     */
    public static void onRocketGone(MechaFireDragonEntity dragon, long salvoId) {
        if (dragon.fireSalvo().rocketGone(salvoId)) {
            dragon.fireSalvo().reset();
            dragon.specials().finishFireSalvo();
            sync(dragon, dragon);
        }
    }

    /**
     * Target capture for a salvo. A riderless dragon with a live AI target aims at that target's
     * m_146892_() point. Otherwise a ray of the stage's ranged length runs from the controller, or
     * from the dragon when there is none. The ray takes the first live LivingEntity that is not
     * the dragon and not matched by m_7307_; if nothing is hit, the salvo aims at the ray's end
     * point.
     */
    private static TargetSnapshot snapshotTarget(MechaFireDragonEntity dragon) {
        LivingEntity aiTarget = dragon.m_5448_();
        if (dragon.m_6688_() == null && aiTarget != null && aiTarget.m_6084_()) {
            return TargetSnapshot.entity(aiTarget.m_20148_(), aiTarget.m_146892_());
        }
        Entity controller = dragon.m_6688_();
        Entity sight = controller == null ? dragon : controller;
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        double range = RangedSpecialRange.blocks(stage);
        Vec3 start = sight.m_146892_();
        Vec3 end = start.m_82549_(sight.m_20154_().m_82490_(range));
        EntityHitResult hitResult = ProjectileUtil.m_37287_(sight, start, end,
                sight.m_20191_().m_82369_(sight.m_20154_().m_82490_(range)).m_82400_(1.0D),
                candidate -> candidate instanceof LivingEntity living
                        && living.m_6084_() && candidate != dragon
                        && !dragon.m_7307_(candidate),
                range * range);
        Entity hit = hitResult == null ? null : hitResult.m_82443_();
        if (hit instanceof LivingEntity living) {
            return TargetSnapshot.entity(living.m_20148_(), living.m_146892_());
        }
        return TargetSnapshot.at(end);
    }

    /**
     * Falls back to DEFAULT when no balance is active or it has no specials section, so callers
     * always get a config.
     */
    private static MechaBalance.FireSalvo fireSalvoConfig() {
        MechaBalance balance = MechaBalance.active();
        return balance == null || balance.specials() == null
                ? MechaBalance.FireSalvo.DEFAULT : balance.specials().fireSalvo();
    }

    /**
     * Active salvo config with its rocket count replaced by the count for the dragon's age stage.
     */
    private static MechaBalance.FireSalvo salvoConfigFor(MechaFireDragonEntity dragon) {
        return fireSalvoConfig().withCount(MechaBalance.FireSalvo.rocketsForTier(
                MaterialRequirement.stageOf(dragon.getAgeInDays())));
    }

    /**
     * Converts both angles from degrees with 0.017453292 (about pi/180) and negates yaw before
     * building the vector. The horizontal factor scales the x and z parts so that pitch alone sets
     * the vertical component.
     */
    private static Vec3 viewVector(float pitchDegrees, float yawDegrees) {
        float pitch = pitchDegrees * 0.017453292F;
        float yaw = -yawDegrees * 0.017453292F;
        float horizontal = Mth.m_14089_(pitch);
        return new Vec3(Mth.m_14031_(yaw) * horizontal, -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * horizontal);
    }

    /**
     * Phase and ticks are always written. The armor pool is only written for EntityDragonBase
     * mechas, and salvo state only for fire dragons, as a nested tag.
     */
    public static void save(CompoundTag tag, IIxvaRa mecha) {
        tag.m_128405_(PHASE_TAG, mecha.specials().phase().ordinal());
        tag.m_128405_(TICKS_TAG, mecha.specials().phaseTicks());
        if (mecha instanceof EntityDragonBase dragon) {
            tag.m_128350_(ARMOR_HP_TAG, armorHp(dragon));
        }
        if (mecha instanceof MechaFireDragonEntity fire) {
            CompoundTag salvoTag = new CompoundTag();
            fire.fireSalvo().save(salvoTag);
            tag.m_128365_(FIRE_SALVO_TAG, salvoTag);
        }
    }

    /**
     * Missing phase or tick keys, or a phase id outside SpecialPhase, leave the machine untouched.
     * Saved ticks below zero are raised to 0 before replay.
     */
    public static void load(CompoundTag tag, IIxvaRa mecha) {
        if (!tag.m_128441_(PHASE_TAG) || !tag.m_128441_(TICKS_TAG)) {
            return;
        }
        int phaseId = tag.m_128451_(PHASE_TAG);
        if (phaseId < 0 || phaseId >= SpecialPhase.values().length) {
            return;
        }
        restoreFreshMachine(mecha.specials(), SpecialPhase.values()[phaseId],
                Math.max(0, tag.m_128451_(TICKS_TAG)));
        // The pool is only restored when the replay actually reached ICE_ARMOR. It is clamped to
        // 0..pool, so a saved value above the current pool, for example 40 against a pool of 30,
        // loads as 30.
        if (mecha instanceof EntityDragonBase dragon && mecha.specials().phase() == SpecialPhase.ICE_ARMOR) {
            float pool = CryoArmor.pool(dragon.m_21233_());
            setArmorHp(dragon, Mth.m_14036_(tag.m_128457_(ARMOR_HP_TAG), 0.0F, pool));
        }
        // The salvo is configured before load, so its count matches the dragon's current age
        // stage.
        if (mecha instanceof MechaFireDragonEntity fire && tag.m_128441_(FIRE_SALVO_TAG)) {
            fire.fireSalvo().configure(salvoConfigFor(fire));
            fire.fireSalvo().load(tag.m_128469_(FIRE_SALVO_TAG));
        }
        // The flags are recomputed from the rebuilt machine and synced right away, so the slots
        // reflect the loaded state before the first tick.
        if (mecha instanceof EntityDragonBase dragon) {
            CryoArmor.set(dragon, mecha.specials().isCryoArmorActive());
            Overcharge.set(dragon, mecha.specials().isOverchargeActive());
            sync(dragon, mecha);
        }
    }

    /**
     * Reads the synced phase slot; an id outside the enum range reads as IDLE rather than
     * throwing.
     */
    public static SpecialPhase phase(EntityDragonBase dragon) {
        int id = dragon.m_20088_().m_135370_(accessors(dragon).phase());
        return id >= 0 && id < SpecialPhase.values().length
                ? SpecialPhase.values()[id] : SpecialPhase.IDLE;
    }

    public static int phaseTicks(EntityDragonBase dragon) {
        return dragon.m_20088_().m_135370_(accessors(dragon).phaseTicks());
    }

    public static float armorHp(EntityDragonBase dragon) {
        return dragon.m_20088_().m_135370_(accessors(dragon).armorHp());
    }

    public static void setArmorHp(EntityDragonBase dragon, float armorHp) {
        dragon.m_20088_().m_135381_(accessors(dragon).armorHp(), armorHp);
    }

    /**
     * Rewrites phase and ticks from the machine while keeping the armor pool currently in the
     * slot.
     */
    public static void sync(EntityDragonBase dragon, IIxvaRa mecha) {
        writeSpecials(dragon, mecha, armorHp(dragon));
    }

    /**
     * Break effects, all shaped by CryoBreakLook for the cause. A look with zero or negative
     * volume skips everything: sounds, particles, shake and the fx payload. Boom looks add three
     * low-pitched sounds, burst particles and a wider shake radius of 96 instead of 40.
     */
    public static void playCryoBreak(EntityDragonBase dragon, CryoBreakCause cause) {
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CryoBreakLook look = CryoBreakLook.of(cause);
        if (look.volume() <= 0.0F) {
            return;
        }
        if (look.boom()) {
            dragon.m_5496_(MechaSounds.effect(SoundEvents.f_11913_), look.volume(), 0.45F);
            level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_11913_),
                    SoundSource.HOSTILE, look.volume() + 0.8F, 0.42F);
            level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_11983_),
                    SoundSource.HOSTILE, look.volume() + 1.0F, 0.48F);
            level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_144108_),
                    SoundSource.HOSTILE, look.volume() + 0.4F, 0.38F);
        }
        level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_144205_),
                SoundSource.HOSTILE, look.volume(), look.boom() ? 0.62F : 1.15F);
        level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_11983_),
                SoundSource.HOSTILE, look.volume() * 0.85F, look.boom() ? 0.28F : 1.35F);
        List<AABB> surfaces = IafDragonParts.surfaces(dragon);
        BlockParticleOption ice = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_());
        BlockParticleOption packed =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_());
        // Shards are sampled over the dragon part surfaces using the dragon's random source.
        // Even-indexed shards use the ice block particle plus an extra f_175821_ puff, and
        // odd-indexed shards use the packed block particle.
        List<CryoBurst.Shard> shards = CryoBurst.sample(surfaces, dragon.getDragonStage(),
                dragon.m_217043_()::m_188500_, look.shardScale());
        for (int i = 0; i < shards.size(); i++) {
            CryoBurst.Shard shard = shards.get(i);
            Vec3 p = shard.position();
            Vec3 v = shard.velocity();
            level.m_8767_(i % 2 == 0 ? ice : packed, p.f_82479_, p.f_82480_, p.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0D);
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_, 0, v.f_82479_ * 0.35D, 0.06D, v.f_82481_ * 0.35D, 1.0D);
            }
        }
        double bodyY = dragon.m_20186_() + dragon.m_20206_() * 0.4D;
        if (look.boom()) {
            level.m_8767_(ParticleTypes.f_123754_, dragon.m_20185_(), bodyY, dragon.m_20189_(),
                    18, dragon.m_20205_() * 0.45D, dragon.m_20206_() * 0.25D, dragon.m_20205_() * 0.45D, 0.18D);
            level.m_8767_(ParticleTypes.f_123796_, dragon.m_20185_(), bodyY, dragon.m_20189_(),
                    14, dragon.m_20205_() * 0.4D, dragon.m_20206_() * 0.2D, dragon.m_20205_() * 0.4D, 0.04D);
        } else {
            level.m_8767_(ParticleTypes.f_175821_, dragon.m_20185_(), bodyY, dragon.m_20189_(),
                    16, dragon.m_20205_() * 0.25D, dragon.m_20206_() * 0.15D, dragon.m_20205_() * 0.25D, 0.02D);
            level.m_8767_(ParticleTypes.f_123796_, dragon.m_20185_(), dragon.m_20186_() + 0.2D, dragon.m_20189_(),
                    6, dragon.m_20205_() * 0.2D, 0.08D, dragon.m_20205_() * 0.2D, 0.01D);
        }
        // Ring reach comes from CryoNova, the same source applyCryoNova uses for reach. Example
        // for boom at stage 2: count = 72 + 36 = 108. With three layers and reach 6, the rings
        // have radius 2, 4 and 6 with max(12, 108 / i) = 108, 54 and 36 points each.
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float ring = CryoNova.reach(stage, cause);
        if (ring > 0.0F && look.ringLayers() > 0) {
            int count = look.boom() ? 72 + stage * 18 : 28 + stage * 6;
            double[] heights = look.heightLayers() >= 3
                    ? new double[]{0.2D, dragon.m_20206_() * 0.35D, dragon.m_20206_() * 0.70D}
                    : new double[]{0.25D};
            for (int ringIndex = 1; ringIndex <= look.ringLayers(); ringIndex++) {
                double radius = ring * ringIndex / look.ringLayers();
                int points = Math.max(12, count / ringIndex);
                for (int i = 0; i < points; i++) {
                    double angle = Math.PI * 2.0D * i / points;
                    double x = dragon.m_20185_() + Math.cos(angle) * radius;
                    double z = dragon.m_20189_() + Math.sin(angle) * radius;
                    // Outward speed grows with ring index, so outer rings spread faster. A boom's
                    // third ring moves at 0.96 against 0.36 without boom.
                    double outward = (look.boom() ? 0.32D : 0.12D) * ringIndex;
                    for (double height : heights) {
                        level.m_8767_(ParticleTypes.f_175821_, x, dragon.m_20186_() + height, z,
                                0, Math.cos(angle) * outward, look.boom() ? 0.08D : 0.02D, Math.sin(angle) * outward, 1.0D);
                    }
                    if (look.boom() && (i & 1) == 0) {
                        level.m_8767_(ParticleTypes.f_123796_, x, dragon.m_20186_() + 0.18D, z,
                                0, Math.cos(angle) * outward * 0.55D, 0.03D, Math.sin(angle) * outward * 0.55D, 1.0D);
                    }
                    if (look.boom() && ringIndex == look.ringLayers() && i % 3 == 0) {
                        level.m_8767_(ParticleTypes.f_123754_, x, dragon.m_20186_() + dragon.m_20206_() * 0.45D, z,
                                0, Math.cos(angle) * 0.28D, 0.16D, Math.sin(angle) * 0.28D, 1.0D);
                    }
                }
            }
        }
        // The shake is only sent when the look asks for it. The fx payload always goes to players
        // within 64 with the entity's m_19879_() value, the cause's kind and a random int.
        if (look.shake() > 0.0F) {
            MechaNetwork.sendToPlayersNear(level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                    look.boom() ? 96.0D : 40.0D, new ScreenShakePayload(look.shake(), look.shakeTicks()));
        }
        MechaNetwork.sendToPlayersNear(level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), 64.0D,
                new CryoFxPayload(dragon.m_19879_(), CryoFxPayload.kindOf(cause), dragon.m_217043_().m_188505_()));
    }

    /**
     * Crack effects for a stage above zero; stage 2 or higher counts as heavy and gets lower
     * pitches, a fourth sound, a larger shard scale (0.55 against 0.32), 16 instead of 8 burst
     * particles and a wider shake radius.
     */
    public static void playCryoCrack(EntityDragonBase dragon, int stage) {
        if (!(dragon.m_9236_() instanceof ServerLevel level) || stage <= 0) {
            return;
        }
        float volume = CryoForm.crackVolume(stage);
        boolean heavy = stage >= 2;
        level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_11983_),
                SoundSource.HOSTILE, volume, heavy ? 0.55F : 0.95F);
        level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_144242_),
                SoundSource.HOSTILE, volume * 0.85F, heavy ? 0.7F : 1.15F);
        level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_144205_),
                SoundSource.HOSTILE, volume * 0.7F, heavy ? 0.5F : 0.85F);
        if (heavy) {
            level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_144108_),
                    SoundSource.HOSTILE, volume * 0.55F, 0.42F);
        }
        List<AABB> surfaces = IafDragonParts.surfaces(dragon);
        BlockParticleOption ice = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_());
        BlockParticleOption packed =
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_());
        List<CryoBurst.Shard> shards = CryoBurst.sample(surfaces, dragon.getDragonStage(),
                dragon.m_217043_()::m_188500_, heavy ? 0.55F : 0.32F);
        for (int i = 0; i < shards.size(); i++) {
            CryoBurst.Shard shard = shards.get(i);
            Vec3 p = shard.position();
            Vec3 v = shard.velocity();
            level.m_8767_(i % 2 == 0 ? ice : packed, p.f_82479_, p.f_82480_, p.f_82481_, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0D);
            if (i % 2 == 0) {
                level.m_8767_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_, 0, v.f_82479_ * 0.3D, 0.05D, v.f_82481_ * 0.3D, 1.0D);
            }
        }
        double bodyY = dragon.m_20186_() + dragon.m_20206_() * 0.45D;
        level.m_8767_(ParticleTypes.f_123754_, dragon.m_20185_(), bodyY, dragon.m_20189_(),
                heavy ? 16 : 8, dragon.m_20205_() * 0.4D, dragon.m_20206_() * 0.22D, dragon.m_20205_() * 0.4D, 0.14D);
        // The shake is only sent when CryoForm gives a positive strength for the stage. The fx
        // payload always uses CRACK_2 for heavy stages and CRACK_1 otherwise.
        if (CryoForm.crackShake(stage) > 0.0F) {
            MechaNetwork.sendToPlayersNear(level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                    heavy ? 56.0D : 40.0D, new ScreenShakePayload(CryoForm.crackShake(stage), CryoForm.crackShakeTicks(stage)));
        }
        MechaNetwork.sendToPlayersNear(level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), 64.0D,
                new CryoFxPayload(dragon.m_19879_(), heavy ? CryoFxPayload.CRACK_2 : CryoFxPayload.CRACK_1, dragon.m_217043_().m_188505_()));
    }

    /**
     * Ends ice armor for any cause. Only HP_BREAK also tells the machine the armor broke. Every
     * cause zeroes the pool and clears the armor flag. RESET skips the sounds, particles and nova
     * damage and only syncs.
     */
    public static void endCryoArmor(MechaIceDragonEntity dragon, CryoBreakCause cause) {
        if (dragon.m_9236_().f_46443_) {
            return;
        }
        if (cause == CryoBreakCause.HP_BREAK) {
            dragon.specials().breakArmor();
        }
        setArmorHp(dragon, 0.0F);
        CryoArmor.set(dragon, false);
        if (cause != CryoBreakCause.RESET) {
            playCryoBreak(dragon, cause);
            applyCryoNova(dragon, cause);
        }
        sync(dragon, dragon);
    }

    /**
     * Nova damage around the dragon. A reach of zero or less does nothing. Candidates come from
     * the part query box widened by reach and must be alive, not the dragon, not matched by
     * m_7307_ and not m_20365_ of it. Each survivor's box center must also lie within reach of the
     * nearest part surface and pass m_142582_.
     */
    private static void applyCryoNova(MechaIceDragonEntity dragon, CryoBreakCause cause) {
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float reach = CryoNova.reach(stage, cause);
        if (reach <= 0.0F) {
            return;
        }
        List<AABB> surfaces = IafDragonParts.surfaces(dragon);
        AABB query = IafDragonParts.queryBox(dragon);
        float damage = CryoNova.damage(stage, cause);
        int slowTicks = CryoNova.slowTicks(cause);
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                query.m_82400_(reach), candidate -> candidate.m_6084_() && candidate != dragon
                && !dragon.m_7307_(candidate) && !candidate.m_20365_(dragon))) {
            if (CryoNova.distanceToSurfaces(target.m_20191_().m_82399_(), surfaces) > reach
                    || !dragon.m_142582_(target)) {
                continue;
            }
            // Damage and the slow effect are applied independently, each only when its CryoNova
            // value for this cause is positive.
            if (damage > 0.0F) {
                target.m_6469_(dragon.m_269291_().m_269109_(), damage);
            }
            if (slowTicks > 0) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, slowTicks,
                        CryoNova.slowAmplifier(cause), false, true, true));
            }
        }
    }

    /**
     * Start cue: four sounds scaled from CryoForm.startVolume and a small climb of 10 frost
     * particles.
     */
    private static void playIceStart(EntityDragonBase dragon) {
        float volume = CryoForm.startVolume();
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_144205_), SoundSource.HOSTILE, volume, 0.72F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_144200_), SoundSource.HOSTILE, volume * 0.85F, 0.55F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_144243_), SoundSource.HOSTILE, volume * 0.7F, 0.65F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11677_), SoundSource.HOSTILE, volume * 0.8F, 0.62F);
        spawnIceClimb(dragon, 10, 0.08D);
    }

    /**
     * Charge cue, only on CryoForm pulse ticks. The charge duration is held at 1 or more before
     * frostCount uses it. Rise grows 0.006 per phase tick, so tick 10 gives 0.04 + 0.06 = 0.10.
     * Every fourth phase tick adds sounds whose pitch climbs 0.02 per tick, giving 1.1 at tick 20.
     */
    private static void playIceCharge(EntityDragonBase dragon, int phaseTicks) {
        if (!(dragon.m_9236_() instanceof ServerLevel level) || !CryoForm.pulseTick(phaseTicks)) {
            return;
        }
        int duration = Math.max(1, SpecialMachine.iceChargeDuration());
        int frost = CryoForm.frostCount(phaseTicks, duration);
        spawnIceClimb(dragon, frost, 0.04D + phaseTicks * 0.006D);
        if (phaseTicks % 4 == 0) {
            level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_144203_),
                    SoundSource.HOSTILE, 1.35F, 0.7F + phaseTicks * 0.02F);
            level.m_5594_(null, dragon.m_20183_(), MechaSounds.effect(SoundEvents.f_144049_),
                    SoundSource.HOSTILE, 0.9F, 0.8F + phaseTicks * 0.015F);
        }
    }

    /**
     * Armor-up cue: four sounds at lock volume, a 36-particle climb and a 1.8 shake lasting 8
     * ticks for players within 48.
     */
    private static void playArmorUp(EntityDragonBase dragon) {
        float volume = CryoForm.lockVolume();
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_144205_), SoundSource.HOSTILE, volume, 0.5F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11986_), SoundSource.HOSTILE, volume * 0.9F, 0.55F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_144242_), SoundSource.HOSTILE, volume, 0.7F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11673_), SoundSource.HOSTILE, volume * 0.85F, 0.8F);
        spawnIceClimb(dragon, 36, 0.16D);
        if (dragon.m_9236_() instanceof ServerLevel level) {
            MechaNetwork.sendToPlayersNear(level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                    48.0D, new ScreenShakePayload(1.8F, 8));
        }
    }

    /**
     * Three stacked particle layers around the dragon's body. The lower layers use a third and a
     * sixth of count but never fewer than 4 and 3, so count 10 gives 4 and 3.
     */
    private static void spawnIceClimb(EntityDragonBase dragon, int count, double rise) {
        if (dragon.m_9236_() instanceof ServerLevel level) {
            double width = dragon.m_20205_() * 0.55D;
            double height = dragon.m_20206_();
            level.m_8767_(ParticleTypes.f_175821_, dragon.m_20185_(), dragon.m_20186_() + height * 0.35D, dragon.m_20189_(),
                    count, width, height * 0.35D, width, rise);
            level.m_8767_(ParticleTypes.f_123754_, dragon.m_20185_(), dragon.m_20186_() + height * 0.2D, dragon.m_20189_(),
                    Math.max(4, count / 3), width * 0.8D, height * 0.2D, width * 0.8D, rise * 0.6D);
            level.m_8767_(ParticleTypes.f_123796_, dragon.m_20185_(), dragon.m_20186_() + 0.15D, dragon.m_20189_(),
                    Math.max(3, count / 6), width, 0.08D, width, 0.01D);
        }
    }

    private static void playLightningStart(EntityDragonBase dragon) {
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11739_), SoundSource.HOSTILE, 2.2F, 1.35F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11934_), SoundSource.HOSTILE, 1.8F, 0.85F);
        spawnLightningBody(dragon, 12);
    }

    /**
     * Runs every third charge tick only. stage comes from LightningSparkPath and raises volume by
     * 0.25 and pitch by 0.12 per step, so stage 2 plays at 1.6 and 1.14; from stage 3 an extra
     * high-pitched sound joins.
     */
    private static void playLightningCharge(EntityDragonBase dragon, int phaseTicks) {
        if (!(dragon.m_9236_() instanceof ServerLevel) || phaseTicks % 3 != 0) {
            return;
        }
        int stage = LightningSparkPath.chargeStage(phaseTicks);
        spawnLightningBody(dragon, LightningSparkPath.bodySparkCount(SpecialPhase.LIGHTNING_CHARGE, stage));
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11934_), SoundSource.HOSTILE, 1.1F + stage * 0.25F,
                0.9F + stage * 0.12F);
        if (stage >= 3) {
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                    MechaSounds.effect(SoundEvents.f_12089_), SoundSource.HOSTILE, 0.7F, 1.6F);
        }
    }

    /**
     * Buff-up cue: two loud sounds, 28 body sparks and a 2.2 shake lasting 8 ticks within 48.
     */
    private static void playLightningUp(EntityDragonBase dragon) {
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_12521_), SoundSource.HOSTILE, 2.6F, 1.15F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_12089_), SoundSource.HOSTILE, 2.0F, 0.85F);
        spawnLightningBody(dragon, 28);
        if (dragon.m_9236_() instanceof ServerLevel level) {
            MechaNetwork.sendToPlayersNear(level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                    48.0D, new ScreenShakePayload(2.2F, 8));
        }
    }

    /**
     * Buff-end cue; the first sound's volume comes from LightningSparkPath so it can be tuned
     * there.
     */
    private static void playLightningDown(EntityDragonBase dragon) {
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_12090_), SoundSource.HOSTILE, LightningSparkPath.buffEndThunderVolume(), 0.75F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11738_), SoundSource.HOSTILE, 2.2F, 0.85F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                MechaSounds.effect(SoundEvents.f_11928_), SoundSource.HOSTILE, 1.6F, 0.55F);
        spawnLightningBody(dragon, 16);
    }

    /**
     * A count of zero or less spawns nothing. Secondary layers use a third and a quarter of count
     * with floors of 3 and 2, so count 12 gives 4 and 3.
     */
    private static void spawnLightningBody(EntityDragonBase dragon, int count) {
        if (!(dragon.m_9236_() instanceof ServerLevel level) || count <= 0) {
            return;
        }
        double width = dragon.m_20205_() * 0.55D;
        double height = dragon.m_20206_();
        level.m_8767_(ParticleTypes.f_175830_, dragon.m_20185_(), dragon.m_20186_() + height * 0.45D, dragon.m_20189_(),
                count, width, height * 0.35D, width, 0.18D);
        level.m_8767_(ParticleTypes.f_123810_, dragon.m_20185_(), dragon.m_20186_() + height * 0.55D, dragon.m_20189_(),
                Math.max(3, count / 3), width * 0.35D, height * 0.25D, width * 0.35D, 0.04D);
        level.m_8767_(ParticleTypes.f_175830_, dragon.m_20185_(), dragon.m_20186_() + 0.08D, dragon.m_20189_(),
                Math.max(2, count / 4), width, 0.04D, width, 0.12D);
    }

    /**
     * Ice AI. It presses when CryoAi judges the tracked damage large enough for an idle machine,
     * and clears the tracker only if the press actually started. The tracker is also cleared when
     * CryoAi.decay says the hurt is stale, given target presence and ticks since the last hurt.
     * tracker.tick then runs on every call.
     */
    private static void tickIceAi(EntityDragonBase dragon, IIxvaRa mecha, CryoHurtTracker tracker) {
        SpecialMachine specials = mecha.specials();
        if (CryoAi.shouldPress(specials.phase() == SpecialPhase.IDLE, tracker.damage, dragon.m_21233_())
                && tryPress(dragon, mecha)) {
            tracker.clear();
        }
        if (CryoAi.decay(dragon.m_5448_() != null, tracker.ticksSinceHurt)) {
            tracker.clear();
        }
        tracker.tick();
    }

    /**
     * Ranged AI. It needs an m_5448_() target and passes kind, phase, breathing, distance, stage
     * range and sight to AiSpecialGate. Sight counts as clear when the block ray from head to
     * target misses or when m_142582_ holds, so either one is enough.
     */
    private static void tickRangedAi(EntityDragonBase dragon, IIxvaRa mecha) {
        LivingEntity target = dragon.m_5448_();
        if (target == null) {
            return;
        }
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        double range = RangedSpecialRange.blocks(stage);
        double distance = dragon.m_20270_(target);
        HitResult clip = dragon.m_9236_().m_45547_(new ClipContext(
                dragon.getHeadPosition(), target.m_146892_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        boolean lineOfSight = clip.m_6662_() == HitResult.Type.MISS || dragon.m_142582_(target);
        if (AiSpecialGate.canPress(mecha.specialKind(), mecha.specials().phase(),
                dragon.isBreathingFire(), distance, range, lineOfSight)) {
            tryPress(dragon, mecha);
        }
    }

    /**
     * Only writer of the phase and tick slots here; the armor slot is also written by setArmorHp.
     */
    private static void writeSpecials(EntityDragonBase dragon, IIxvaRa mecha, float armorHp) {
        Accessors accessors = accessors(dragon);
        dragon.m_20088_().m_135381_(accessors.phase(), mecha.specials().phase().ordinal());
        dragon.m_20088_().m_135381_(accessors.phaseTicks(), mecha.specials().phaseTicks());
        dragon.m_20088_().m_135381_(accessors.armorHp(), armorHp);
    }

    /**
     * Rebuilds a saved state on a machine taken to be IDLE. It starts the machine with no breath
     * and no rocket, then ticks until phase and ticks both match the saved pair. Only the machine
     * ticks, so no transition effects replay. If the start fails or no match comes within the
     * limit, the machine stays wherever replay stopped. A saved IDLE does nothing.
     */
    private static void restoreFreshMachine(SpecialMachine machine, SpecialPhase phase, int phaseTicks) {
        if (phase == SpecialPhase.IDLE || !machine.tryStart(false, false)) {
            return;
        }

        for (int replayed = 0; replayed <= MAX_RESTORE_TICKS; replayed++) {
            if (machine.phase() == phase && machine.phaseTicks() == phaseTicks) {
                return;
            }
            machine.tick();
        }
    }

    /**
     * Exact-class lookup shared by every slot read and write; it throws for a dragon class that
     * never bound its accessors.
     */
    private static Accessors accessors(EntityDragonBase dragon) {
        Accessors accessors = ACCESSORS.get(dragon.getClass());
        if (accessors == null) {
            throw new IllegalStateException("Special data was not defined for " + dragon.getClass().getName());
        }
        return accessors;
    }

    /**
     * The three synced slots one dragon class owns: phase ordinal, ticks in the current phase and
     * the remaining cryo armor pool.
     */
    public record Accessors(
            EntityDataAccessor<Integer> phase,
            EntityDataAccessor<Integer> phaseTicks,
            EntityDataAccessor<Float> armorHp
    ) {
    }
}
