/*
 * Runs the server-side special ability of the mecha dragons. The SpecialMachine from each mecha's
 * specials() steps through SpecialPhase values, and this class reacts to phase changes with rocket
 * salvos for fire, cryo armor and its break nova for ice, and buff effects for lightning. Each
 * entity class is bound once to three synced data accessors. define seeds them, and writeSpecials
 * refreshes them after every tick, press, load or sync, so the synced values follow the machine.
 * tick is the per-tick entry and tryPress starts the ability. save and load persist the machine by
 * replaying it from a fresh start, and rocket bookkeeping comes back through onRocketGone.
 */
package net.ixvara.ce.weapon;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ixvara.ce.assembly.MaterialRequirement;
import net.ixvara.ce.compat.iaf.IafCompatCheck;
import net.ixvara.ce.compat.iaf.IafDragonParts;
import net.ixvara.ce.data.MechaBalance;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.entity.MechaFireDragonEntity;
import net.ixvara.ce.entity.MechaIceDragonEntity;
import net.ixvara.ce.entity.MechaRocketEntity;
import net.ixvara.ce.network.CryoFxPayload;
import net.ixvara.ce.network.MechaNetwork;
import net.ixvara.ce.network.ScreenShakePayload;
import net.ixvara.ce.registry.MechaEntities;
import net.ixvara.ce.registry.MechaSounds;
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

public final class MechaSpecials {
    /**
     * Keys of the compound written by save and read by load. If either of the first two is
     * missing, load restores nothing, not even the armor value or the salvo.
     */
    private static final String PHASE_TAG = "specialPhase";
    private static final String TICKS_TAG = "specialTicks";
    private static final String ARMOR_HP_TAG = "cryoArmorHealth";
    private static final String FIRE_SALVO_TAG = "fireSalvo";
    /**
     * Limit on the replay in restoreFreshMachine: at most 1001 checks, each followed by a tick. A
     * saved state that a fresh machine never reaches therefore costs a bounded loop instead of
     * blocking the load.
     */
    private static final int MAX_RESTORE_TICKS = 1000;
    /**
     * Keyed by the exact runtime class, because accessors() looks up getClass(). A subclass of a
     * bound class therefore needs its own bind. bind writes this map, and define and accessors
     * read it.
     */
    private static final Map<Class<? extends Entity>, Accessors> ACCESSORS =
            new ConcurrentHashMap<>();

    private MechaSpecials() {
    }

    /**
     * Registers the accessors for one class and returns the same instance. putIfAbsent checks and
     * inserts in one step on the concurrent map, so two binds for one class can never both
     * succeed; the later one throws.
     */
    public static Accessors bind(
            Class<? extends Entity> type,
            Accessors accessors) {
        Accessors previous = ACCESSORS.putIfAbsent(type, accessors);
        if (previous != null) {
            throw new IllegalStateException(
                    "Special data already bound for " + type.getName());
        }
        return accessors;
    }

    /**
     * Seeds the three synced entries with the IDLE ordinal, 0 ticks and 0.0F armor. bind must
     * already have run for this exact class, or this throws.
     */
    public static void define(
            Class<? extends Entity> type,
            SynchedEntityData builder) {
        Accessors accessors = ACCESSORS.get(type);
        if (accessors == null) {
            throw new IllegalStateException(
                    "Special data was not bound for " + type.getName());
        }
        builder.m_135372_(
                accessors.phase(),
                SpecialPhase.IDLE.ordinal());
        builder.m_135372_(accessors.phaseTicks(), 0);
        builder.m_135372_(accessors.armorHp(), 0.0F);
    }

    /**
     * Compares the phase before and after specials.tick() to find transitions, which trigger
     * one-shot effects, while the per-phase effects repeat as long as a phase holds. The armor
     * value is read from synced data at the start, changes only on entering or leaving ICE_ARMOR,
     * and is written back at the end together with the phase.
     */
    public static void tick(EntityDragonBase dragon, IIxvaRa mecha) {
        // When the level's f_46443_ flag is set, nothing advances; the machine only ticks where
        // that flag is false.
        if (dragon.m_9236_().f_46443_) {
            return;
        }

        SpecialMachine specials = mecha.specials();
        // Death path: clears the machine, the salvo and both flags, then writes armor 0 so synced
        // data matches the reset. The return skips the AI and all phase effects.
        if (dragon.isModelDead() || dragon.m_21224_()) {
            // Read before reset() so it reflects the armor state as it was. Afterwards,
            // endCryoArmor with RESET clears armor silently, with no break effects and no nova.
            boolean hadCryoArmor = dragon instanceof MechaIceDragonEntity
                    && specials.isCryoArmorActive();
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

        // The current synced armor; it stays as is unless this tick enters or leaves ICE_ARMOR.
        float armorHp = armorHp(dragon);
        SpecialPhase before = specials.phase();
        specials.tick();
        SpecialPhase after = specials.phase();

        // While FIRE_BUSY holds, rockets due at the current phase tick launch. On the first tick
        // after FIRE_BUSY ends, for any reason, the salvo controller is reset so no launches stay
        // queued.
        if (dragon instanceof MechaFireDragonEntity fire) {
            if (after == SpecialPhase.FIRE_BUSY) {
                tickFireSalvo(fire);
            } else if (before == SpecialPhase.FIRE_BUSY) {
                fire.fireSalvo().reset();
            }
        }

        // This branch is chosen by specialKind, but the ICE_ARMOR to COOLDOWN branch casts to
        // MechaIceDragonEntity. An ICE-kind mecha of any other type would throw at that cast.
        if (mecha.specialKind() == SpecialKind.ICE) {
            if (after == SpecialPhase.ICE_CHARGE) {
                playIceCharge(dragon, specials.phaseTicks());
            }
            if (before != SpecialPhase.ICE_ARMOR
                    && after == SpecialPhase.ICE_ARMOR) {
                // Entering ICE_ARMOR fills the armor from CryoArmor.pool of m_21233_() and plays
                // the lock effects once.
                armorHp = CryoArmor.pool(dragon.m_21233_());
                playArmorUp(dragon);
            } else if (before == SpecialPhase.ICE_ARMOR
                    && after == SpecialPhase.COOLDOWN) {
                // A natural end, ICE_ARMOR straight to COOLDOWN, plays the break effects and nova.
                // The local value is zeroed as well, because the final writeSpecials would
                // otherwise write the old pool back over the 0 that endCryoArmor stored.
                endCryoArmor((MechaIceDragonEntity) dragon,
                        CryoBreakCause.NATURAL_EXPIRY);
                armorHp = 0.0F;
            }
        }
        if (mecha.specialKind() == SpecialKind.LIGHTNING) {
            if (after == SpecialPhase.LIGHTNING_CHARGE) {
                playLightningCharge(dragon, specials.phaseTicks());
            }
            if (before != SpecialPhase.LIGHTNING_BUFF
                    && after == SpecialPhase.LIGHTNING_BUFF) {
                playLightningUp(dragon);
            }
            // buffEnded decides from the before and after pair whether the buff just ended, so the
            // wind-down effects play once.
            if (LightningSparkPath.buffEnded(before, after)) {
                playLightningDown(dragon);
            }
        }

        // Breathing is forced off on every tick the phase blocks it, not only on entry.
        if (specials.blocksBreath()) {
            dragon.setBreathingFire(false);
        }
        // Both flags are re-derived from the machine each tick, so they never drift from the
        // phase.
        CryoArmor.set(dragon, specials.isCryoArmorActive());
        Overcharge.set(dragon, specials.isOverchargeActive());

        // The AI only presses while m_6688_() is null. An ICE-kind mecha uses the hurt tracker and
        // gets no AI unless it is a MechaIceDragonEntity. Every other kind goes through the range
        // and line-of-sight gate.
        if (dragon.m_6688_() == null) {
            if (mecha.specialKind() == SpecialKind.ICE) {
                if (dragon instanceof MechaIceDragonEntity ice) {
                    tickIceAi(dragon, mecha, ice.cryoHurt());
                }
            } else {
                tickRangedAi(dragon, mecha);
            }
        }
        writeSpecials(dragon, mecha, armorHp);
    }

    /**
     * Starts the special and returns whether SpecialMachine.tryStart accepted it. It fails early
     * when the f_46443_ flag is set, when IafCompatCheck reports the compat as unusable, when the
     * machine is not IDLE, or when the dragon is model-dead or m_21224_() is true.
     */
    public static boolean tryPress(
            EntityDragonBase dragon,
            IIxvaRa mecha) {
        if (dragon.m_9236_().f_46443_ || !IafCompatCheck.isUsable()) {
            return false;
        }
        SpecialMachine specials = mecha.specials();
        if (specials.phase() != SpecialPhase.IDLE
                || dragon.isModelDead()
                || dragon.m_21224_()) {
            return false;
        }

        // Only the FIRE kind scans for live rockets; other kinds pass false and skip the entity
        // search.
        boolean rocketAlive = mecha
                .specialKind() == SpecialKind.FIRE
                && rocketAlive(dragon);
        boolean started = specials.tryStart(
                dragon.isBreathingFire(), rocketAlive);
        // configure must run before start so the salvo uses the rocket count for the dragon's
        // tier. launchDue at tick 0 fires the first-tick rockets during the press itself rather
        // than on the next tick. This branch tests the entity type, not specialKind.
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
        // Runs whenever the early guards pass, even if nothing started, so the flag and the synced
        // data are refreshed on every such call.
        Overcharge.set(
                dragon,
                mecha.specials().isOverchargeActive());
        writeSpecials(
                dragon,
                mecha,
                armorHp(dragon));
        return started;
    }

    /**
     * True when at least one MechaRocketEntity whose m_19749_() is this dragon lies in the
     * dragon's bounding box grown by 128 blocks on every side. Rockets beyond that box are not
     * counted.
     */
    public static boolean rocketAlive(EntityDragonBase dragon) {
        return !dragon.m_9236_().m_6443_(
                MechaRocketEntity.class,
                dragon.m_20191_().m_82400_(128.0D),
                rocket -> rocket.m_19749_() == dragon).isEmpty();
    }

    /**
     * Launches what is due at the current phase tick, then ends FIRE_BUSY early once the
     * controller reports the salvo finished. Otherwise the phase runs its own course in the
     * machine.
     */
    private static void tickFireSalvo(MechaFireDragonEntity dragon) {
        launchDue(dragon, dragon.specials().phaseTicks());
        if (dragon.fireSalvo().isFinished()) {
            dragon.specials().finishFireSalvo();
        }
    }

    /**
     * Spawns each launch the controller reports due at phaseTicks; an empty list spawns nothing.
     */
    private static void launchDue(
            MechaFireDragonEntity dragon,
            int phaseTicks) {
        for (FireSalvoController.Launch launch :
                dragon.fireSalvo().launchesDue(phaseTicks)) {
            spawnRocket(dragon, launch);
        }
    }

    /**
     * Builds one rocket for one launch. Its direction comes from RocketGuidance, using the view
     * vector, the offset from the head to the snapshotted target, and the launch index out of the
     * tier count. Its velocity is that direction scaled by the configured speed. If creating or
     * adding the rocket fails, restoreFailedLaunch runs so the salvo still counts that slot as
     * gone.
     */
    private static void spawnRocket(
            MechaFireDragonEntity dragon,
            FireSalvoController.Launch launch) {
        MechaRocketEntity rocket = MechaEntities.MECHA_ROCKET.get().m_20615_(dragon.m_9236_());
        if (rocket == null) {
            restoreFailedLaunch(dragon, launch);
            return;
        }
        Vec3 head = dragon.getHeadPosition();
        // The same tier count that salvoConfigFor feeds the controller, so the spread over indices
        // matches the number of scheduled launches.
        int count = MechaBalance.FireSalvo.rocketsForTier(
                MaterialRequirement.stageOf(dragon.getAgeInDays()));
        Vec3 direction = RocketGuidance.launchDirection(
                viewVector(dragon.m_146909_(), dragon.m_6080_()),
                launch.target().position().m_82546_(head),
                launch.index(),
                count);
        Vec3 muzzle = RocketGuidance.muzzle(head, direction, dragon.m_20205_());
        rocket.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        rocket.configure(
                dragon,
                launch.salvoId(),
                launch.index(),
                launch.terrainPayload(),
                launch.target(),
                direction.m_82490_(fireSalvoConfig().speed()));
        if (!dragon.m_9236_().m_7967_(rocket)) {
            restoreFailedLaunch(dragon, launch);
        } else if (dragon.m_9236_() instanceof ServerLevel level) {
            // Backblast effects only play once the rocket has actually spawned.
            Vec3 velocity = rocket.m_20184_().m_82541_();
            level.m_8767_(ParticleTypes.f_123744_,
                    head.f_82479_, head.f_82480_, head.f_82481_,
                    8, 0.15D, 0.15D, 0.15D, 0.04D);
            level.m_8767_(ParticleTypes.f_123762_,
                    head.f_82479_, head.f_82480_, head.f_82481_,
                    4, 0.12D, 0.12D, 0.12D, 0.025D);
            level.m_8767_(ParticleTypes.f_123810_,
                    head.f_82479_ + velocity.f_82479_ * 0.3D,
                    head.f_82480_ + velocity.f_82480_ * 0.3D,
                    head.f_82481_ + velocity.f_82481_ * 0.3D,
                    2, 0.04D, 0.04D, 0.04D, 0.01D);
            // Pitch rises with the launch index. Index 0 gives 0.72 and index 3 gives 0.72 + 0.165
            // = 0.885; the second sound goes from 0.85 to 0.97 over the same indices.
            level.m_5594_(
                    null,
                    dragon.m_20183_(),
                    MechaSounds.effect(SoundEvents.f_11874_),
                    SoundSource.HOSTILE,
                    1.8F,
                    0.72F + launch.index() * 0.055F);
            level.m_5594_(
                    null,
                    dragon.m_20183_(),
                    MechaSounds.effect(SoundEvents.f_11932_),
                    SoundSource.HOSTILE,
                    1.4F,
                    0.85F + launch.index() * 0.04F);
        }
    }

    /**
     * Goes through onRocketGone just as a removed rocket would, so the controller's tally also
     * includes rockets that never entered the world.
     */
    private static void restoreFailedLaunch(
            MechaFireDragonEntity dragon,
            FireSalvoController.Launch launch) {
        // Give a terrain warhead back and count the rocket as gone.
        if (launch.terrainPayload()) {
            dragon.fireSalvo().restoreTerrainPayload();
        }
        onRocketGone(dragon, launch.salvoId());
    }

    /**
     * Called for each rocket that ends and for each failed launch. Only when rocketGone returns
     * true for this salvo id are the controller reset, FIRE_BUSY finished and synced data
     * rewritten; other calls change nothing here.
     */
    public static void onRocketGone(
            MechaFireDragonEntity dragon,
            long salvoId) {
        if (dragon.fireSalvo().rocketGone(salvoId)) {
            dragon.fireSalvo().reset();
            dragon.specials().finishFireSalvo();
            sync(dragon, dragon);
        }
    }

    /**
     * Fixes the salvo aim once, at press time. A live m_5448_() wins while m_6688_() is null.
     * Otherwise a ray of RangedSpecialRange length for the dragon's stage runs from the eye of
     * m_6688_(), or of the dragon when that is null, along its m_20154_() direction. A hit must be
     * a live LivingEntity other than the dragon that m_7307_ does not match. A miss aims at the
     * ray's end point.
     */
    private static TargetSnapshot snapshotTarget(MechaFireDragonEntity dragon) {
        LivingEntity aiTarget = dragon.m_5448_();
        if (dragon.m_6688_() == null && aiTarget != null && aiTarget.m_6084_()) {
            // A live AI target takes priority over a forward raycast.
            return TargetSnapshot.entity(
                    aiTarget.m_20148_(),
                    aiTarget.m_146892_());
        }
        Entity controller = dragon.m_6688_();
        Entity sight = controller == null ? dragon : controller;
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        double range = RangedSpecialRange.blocks(stage);
        Vec3 start = sight.m_146892_();
        Vec3 end = start.m_82549_(sight.m_20154_().m_82490_(range));
        // The search box is the sight entity's box stretched along the whole ray and grown by 1.
        // The limit is given as range squared, which matches the squared-distance form this helper
        // compares against.
        EntityHitResult hitResult = ProjectileUtil.m_37287_(
                sight,
                start,
                end,
                sight.m_20191_().m_82369_(sight.m_20154_().m_82490_(range)).m_82400_(1.0D),
                candidate -> candidate instanceof LivingEntity living
                        && living.m_6084_()
                        && candidate != dragon
                        && !dragon.m_7307_(candidate),
                range * range);
        Entity hit = hitResult == null ? null : hitResult.m_82443_();
        if (hit instanceof LivingEntity living) {
            return TargetSnapshot.entity(
                    living.m_20148_(),
                    living.m_146892_());
        }
        return TargetSnapshot.at(end);
    }

    /**
     * Uses DEFAULT when no balance is active or the active one has no specials section.
     */
    private static MechaBalance.FireSalvo fireSalvoConfig() {
        MechaBalance balance = MechaBalance.active();
        return balance == null || balance.specials() == null
                ? MechaBalance.FireSalvo.DEFAULT
                : balance.specials().fireSalvo();
    }

    /**
     * The active salvo settings with the rocket count replaced by the count for the stage derived
     * from getAgeInDays.
     */
    private static MechaBalance.FireSalvo salvoConfigFor(MechaFireDragonEntity dragon) {
        return fireSalvoConfig().withCount(
                MechaBalance.FireSalvo.rocketsForTier(
                        MaterialRequirement.stageOf(dragon.getAgeInDays())));
    }

    /**
     * Turns pitch and yaw in degrees into a unit direction, with yaw negated before the sine and
     * cosine. Pitch 0 and yaw 0 give (0, 0, 1). Yaw 90 gives sin(-π/2) = -1, so (-1, 0, 0). Pitch
     * 90 makes horizontal 0 and y -1.
     */
    private static Vec3 viewVector(float pitchDegrees, float yawDegrees) {
        float pitch = pitchDegrees * ((float) Math.PI / 180.0F);
        float yaw = -yawDegrees * ((float) Math.PI / 180.0F);
        float horizontal = Mth.m_14089_(pitch);
        return new Vec3(
                Mth.m_14031_(yaw) * horizontal,
                -Mth.m_14031_(pitch),
                Mth.m_14089_(yaw) * horizontal);
    }

    /**
     * Stores the phase by ordinal, so reordering SpecialPhase changes what older saves load as.
     * The armor value is written only for EntityDragonBase, and the salvo only for the fire
     * dragon, as a nested compound.
     */
    public static void save(
            CompoundTag tag,
            IIxvaRa mecha) {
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
     * Rebuilds the machine by replay rather than by setting fields. It then restores armor and
     * salvo, re-derives both flags, and writes everything to synced data.
     */
    public static void load(
            CompoundTag tag,
            IIxvaRa mecha) {
        if (!tag.m_128441_(PHASE_TAG)
                || !tag.m_128441_(TICKS_TAG)) {
            return;
        }
        int phaseId = tag.m_128451_(PHASE_TAG);
        // An unknown phase id leaves the machine untouched, and nothing after this point runs.
        if (phaseId < 0 || phaseId >= SpecialPhase.values().length) {
            return;
        }
        // Negative saved ticks are clamped to 0 before the replay looks for them.
        restoreFreshMachine(
                mecha.specials(),
                SpecialPhase.values()[phaseId],
                Math.max(0, tag.m_128451_(TICKS_TAG)));
        // Armor comes back only if the replay actually reached ICE_ARMOR, and it is clamped to the
        // current pool. For example, a pool of 40 and a saved 55 restore 40, and a saved -3
        // restores 0.
        if (mecha instanceof EntityDragonBase dragon && mecha.specials().phase() == SpecialPhase.ICE_ARMOR) {
            float pool = CryoArmor.pool(dragon.m_21233_());
            setArmorHp(
                    dragon,
                    Mth.m_14036_(
                            tag.m_128457_(ARMOR_HP_TAG),
                            0.0F,
                            pool));
        }
        // As in tryPress, configure precedes load so the loaded salvo uses the tier count.
        if (mecha instanceof MechaFireDragonEntity fire && tag.m_128441_(FIRE_SALVO_TAG)) {
            fire.fireSalvo().configure(salvoConfigFor(fire));
            fire.fireSalvo().load(tag.m_128469_(FIRE_SALVO_TAG));
        }
        if (mecha instanceof EntityDragonBase dragon) {
            CryoArmor.set(dragon, mecha.specials().isCryoArmorActive());
            Overcharge.set(dragon, mecha.specials().isOverchargeActive());
            sync(dragon, mecha);
        }
    }

    /**
     * Reads the synced ordinal; any id outside the enum's range falls back to IDLE instead of
     * throwing.
     */
    public static SpecialPhase phase(EntityDragonBase dragon) {
        int id = dragon.m_20088_().m_135370_(accessors(dragon).phase());
        return id >= 0 && id < SpecialPhase.values().length
                ? SpecialPhase.values()[id]
                : SpecialPhase.IDLE;
    }

    /**
     * Reads the synced tick count. The getters and setter below also throw if this dragon's exact
     * class was never bound.
     */
    public static int phaseTicks(EntityDragonBase dragon) {
        return dragon.m_20088_().m_135370_(accessors(dragon).phaseTicks());
    }

    public static float armorHp(EntityDragonBase dragon) {
        return dragon.m_20088_().m_135370_(accessors(dragon).armorHp());
    }

    public static void setArmorHp(
            EntityDragonBase dragon,
            float armorHp) {
        dragon.m_20088_().m_135381_(accessors(dragon).armorHp(), armorHp);
    }

    /**
     * Rewrites phase and ticks from the machine while keeping the armor value already in synced
     * data.
     */
    public static void sync(EntityDragonBase dragon, IIxvaRa mecha) {
        writeSpecials(dragon, mecha, armorHp(dragon));
    }

    /**
     * Break effects for server levels only, shaped entirely by the CryoBreakLook for the cause.
     * Volume, boom, shard scale, ring and height layers and shake all come from it. A zero or
     * negative volume skips everything, including both packets.
     */
    public static void playCryoBreak(EntityDragonBase dragon, net.ixvara.ce.weapon.CryoBreakCause cause) {
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        net.ixvara.ce.weapon.CryoBreakLook look =
                net.ixvara.ce.weapon.CryoBreakLook.of(cause);
        if (look.volume() <= 0.0F) {
            return; // silent break: no sounds, particles or packets
        }

        // A boom adds four low-pitched sounds on top of the two that every audible break plays.
        if (look.boom()) {
            dragon.m_5496_(
                    net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11913_),
                    look.volume(), 0.45F);
            level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11913_),
                    SoundSource.HOSTILE, look.volume() + 0.8F, 0.42F);
            level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11983_),
                    SoundSource.HOSTILE, look.volume() + 1.0F, 0.48F);
            level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144108_),
                    SoundSource.HOSTILE, look.volume() + 0.4F, 0.38F);
        }
        // The same two sounds play for every break, pitched lower on a boom: 0.62 against 1.15,
        // and 0.28 against 1.35.
        level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144205_),
                SoundSource.HOSTILE, look.volume(),
                look.boom() ? 0.62F : 1.15F);
        level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11983_),
                SoundSource.HOSTILE, look.volume() * 0.85F,
                look.boom() ? 0.28F : 1.35F);

        // Shards are sampled over the dragon's part boxes using its stage, its random source and
        // the look's shard scale.
        List<AABB> surfaces =
                IafDragonParts.surfaces(dragon);
        BlockParticleOption ice = new BlockParticleOption(
                ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_());
        BlockParticleOption packed = new BlockParticleOption(
                ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_());
        List<net.ixvara.ce.weapon.CryoBurst.Shard> shards =
                net.ixvara.ce.weapon.CryoBurst.sample(
                        surfaces, dragon.getDragonStage(), dragon.m_217043_()::m_188500_, look.shardScale());
        // Even shards use the ice block particle and also add a second particle; odd shards use
        // the packed-ice one. Each uses count 0, with the shard velocity in the offset slots.
        for (int i = 0; i < shards.size(); i++) {
            net.ixvara.ce.weapon.CryoBurst.Shard shard = shards.get(i);
            Vec3 p = shard.position();
            Vec3 v = shard.velocity();
            level.m_8767_(
                    i % 2 == 0 ? ice : packed,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    0,
                    v.f_82479_,
                    v.f_82480_,
                    v.f_82481_,
                    1.0D);
            if (i % 2 == 0) {
                level.m_8767_(
                        ParticleTypes.f_175821_,
                        p.f_82479_,
                        p.f_82480_,
                        p.f_82481_,
                        0,
                        v.f_82479_ * 0.35D,
                        0.06D,
                        v.f_82481_ * 0.35D,
                        1.0D);
            }
        }

        // A body cloud at 40% of the dragon's height; its size scales with the dragon's width and
        // height.
        double bodyY = dragon.m_20186_() + dragon.m_20206_() * 0.4D;
        if (look.boom()) {
            level.m_8767_(ParticleTypes.f_123754_, dragon.m_20185_(), bodyY, dragon.m_20189_(), 18,
                    dragon.m_20205_() * 0.45D, dragon.m_20206_() * 0.25D, dragon.m_20205_() * 0.45D, 0.18D);
            level.m_8767_(ParticleTypes.f_123796_, dragon.m_20185_(), bodyY, dragon.m_20189_(), 14,
                    dragon.m_20205_() * 0.4D, dragon.m_20206_() * 0.2D, dragon.m_20205_() * 0.4D, 0.04D);
        } else {
            level.m_8767_(ParticleTypes.f_175821_, dragon.m_20185_(), bodyY, dragon.m_20189_(), 16,
                    dragon.m_20205_() * 0.25D, dragon.m_20206_() * 0.15D, dragon.m_20205_() * 0.25D, 0.02D);
            level.m_8767_(ParticleTypes.f_123796_, dragon.m_20185_(), dragon.m_20186_() + 0.2D, dragon.m_20189_(), 6,
                    dragon.m_20205_() * 0.2D, 0.08D, dragon.m_20205_() * 0.2D, 0.01D);
        }

        // The ring radius comes from CryoNova.reach for the stage and cause. No ring is drawn when
        // reach or ringLayers is zero.
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float ring = net.ixvara.ce.weapon.CryoNova.reach(stage, cause);
        if (ring > 0.0F && look.ringLayers() > 0) {
            // Points per base ring. For a boom at stage 2 this is 72 + 36 = 108; otherwise it is
            // 28 + 12 = 40.
            int count = look.boom() ? 72 + stage * 18 : 28 + stage * 6;
            double[] heights = look.heightLayers() >= 3
                    ? new double[]{0.2D, dragon.m_20206_() * 0.35D, dragon.m_20206_() * 0.7D}
                    : new double[]{0.25D};
            for (int ringIndex = 1; ringIndex <= look.ringLayers(); ringIndex++) {
                // Rings are evenly spaced out to the reach. With reach 9 and three layers the
                // radii are 3, 6 and 9.
                double radius = ring * ringIndex / look.ringLayers();
                // Inner rings are denser. With 108, the rings get 108, 54 and 36 points; the floor
                // of 12 keeps small counts visible.
                int points = Math.max(12, count / ringIndex);
                for (int i = 0; i < points; i++) {
                    double angle = Math.PI * 2.0D * i / points;
                    double x = dragon.m_20185_() + Math.cos(angle) * radius;
                    double z = dragon.m_20189_() + Math.sin(angle) * radius;
                    // Outward speed grows with the ring index, so outer rings move faster. For a
                    // boom this gives 0.32, 0.64 and 0.96.
                    double outward = (look.boom() ? 0.32D : 0.12D) * ringIndex;
                    for (double height : heights) {
                        level.m_8767_(
                                ParticleTypes.f_175821_,
                                x,
                                dragon.m_20186_() + height,
                                z,
                                0,
                                Math.cos(angle) * outward,
                                look.boom() ? 0.08D : 0.02D,
                                Math.sin(angle) * outward,
                                1.0D);
                    }
                    if (look.boom() && (i & 1) == 0) {
                        level.m_8767_(
                                ParticleTypes.f_123796_,
                                x,
                                dragon.m_20186_() + 0.18D,
                                z,
                                0,
                                Math.cos(angle) * outward * 0.55D,
                                0.03D,
                                Math.sin(angle) * outward * 0.55D,
                                1.0D);
                    }
                    if (look.boom() && ringIndex == look.ringLayers() && i % 3 == 0) {
                        level.m_8767_(
                                ParticleTypes.f_123754_,
                                x,
                                dragon.m_20186_() + dragon.m_20206_() * 0.45D,
                                z,
                                0,
                                Math.cos(angle) * 0.28D,
                                0.16D,
                                Math.sin(angle) * 0.28D,
                                1.0D);
                    }
                }
            }
        }

        // The shake goes only to players within 96 blocks on a boom or 40 otherwise, and only when
        // the look's shake is positive.
        if (look.shake() > 0.0F) {
            MechaNetwork.sendToPlayersNear(
                    level,
                    null,
                    dragon.m_20185_(),
                    dragon.m_20186_(),
                    dragon.m_20189_(),
                    look.boom() ? 96.0D : 40.0D,
                    new ScreenShakePayload(look.shake(), look.shakeTicks()));
        }
        // The CryoFxPayload goes out on every audible break, within 64 blocks. It carries the
        // dragon's m_19879_() value, the kind for this cause, and a random value from m_217043_().
        MechaNetwork.sendToPlayersNear(
                level,
                null,
                dragon.m_20185_(),
                dragon.m_20186_(),
                dragon.m_20189_(),
                64.0D,
                new CryoFxPayload(
                        dragon.m_19879_(),
                        CryoFxPayload.kindOf(cause),
                        dragon.m_217043_().m_188505_()));
    }

    /**
     * Crack effects for a positive stage on a server level. Stage 2 and above counts as heavy:
     * lower pitches, a fourth sound, bigger shards (0.55 against 0.32), twice the cloud particles,
     * a wider shake radius and the CRACK_2 kind.
     */
    public static void playCryoCrack(EntityDragonBase dragon, int stage) {
        if (!(dragon.m_9236_() instanceof ServerLevel level) || stage <= 0) {
            return;
        }

        float volume = net.ixvara.ce.weapon.CryoForm.crackVolume(stage);
        boolean heavy = stage >= 2;
        level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11983_),
                SoundSource.HOSTILE, volume, heavy ? 0.55F : 0.95F);
        level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144242_),
                SoundSource.HOSTILE, volume * 0.85F, heavy ? 0.7F : 1.15F);
        level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144205_),
                SoundSource.HOSTILE, volume * 0.7F, heavy ? 0.5F : 0.85F);
        if (heavy) {
            level.m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144108_),
                    SoundSource.HOSTILE, volume * 0.55F, 0.42F);
        }

        List<AABB> surfaces =
                IafDragonParts.surfaces(dragon);
        BlockParticleOption ice = new BlockParticleOption(
                ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_());
        BlockParticleOption packed = new BlockParticleOption(
                ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_());
        List<net.ixvara.ce.weapon.CryoBurst.Shard> shards =
                net.ixvara.ce.weapon.CryoBurst.sample(
                        surfaces, dragon.getDragonStage(), dragon.m_217043_()::m_188500_, heavy ? 0.55F : 0.32F);
        for (int i = 0; i < shards.size(); i++) {
            net.ixvara.ce.weapon.CryoBurst.Shard shard = shards.get(i);
            Vec3 p = shard.position();
            Vec3 v = shard.velocity();
            level.m_8767_(
                    i % 2 == 0 ? ice : packed,
                    p.f_82479_, p.f_82480_, p.f_82481_, 0,
                    v.f_82479_, v.f_82480_, v.f_82481_, 1.0D);
            if (i % 2 == 0) {
                level.m_8767_(
                        ParticleTypes.f_175821_,
                        p.f_82479_, p.f_82480_, p.f_82481_, 0,
                        v.f_82479_ * 0.3D, 0.05D, v.f_82481_ * 0.3D, 1.0D);
            }
        }
        double bodyY = dragon.m_20186_() + dragon.m_20206_() * 0.45D;
        level.m_8767_(ParticleTypes.f_123754_, dragon.m_20185_(), bodyY, dragon.m_20189_(), heavy ? 16 : 8,
                dragon.m_20205_() * 0.4D, dragon.m_20206_() * 0.22D, dragon.m_20205_() * 0.4D, 0.14D);

        // The shake is skipped when CryoForm.crackShake gives 0 for this stage; the payload below
        // is always sent.
        if (net.ixvara.ce.weapon.CryoForm.crackShake(stage) > 0.0F) {
            MechaNetwork.sendToPlayersNear(
                    level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), heavy ? 56.0D : 40.0D,
                    new ScreenShakePayload(
                            net.ixvara.ce.weapon.CryoForm.crackShake(stage),
                            net.ixvara.ce.weapon.CryoForm.crackShakeTicks(stage)));
        }
        MechaNetwork.sendToPlayersNear(
                level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), 64.0D,
                new CryoFxPayload(
                        dragon.m_19879_(),
                        heavy ? CryoFxPayload.CRACK_2 : CryoFxPayload.CRACK_1,
                        dragon.m_217043_().m_188505_()));
    }

    /**
     * Ends the armor for any cause. Only HP_BREAK tells the machine breakArmor. Every cause zeroes
     * the armor and clears the flag. RESET skips the sound, particles and nova. The final sync
     * writes the 0 together with the current phase.
     */
    public static void endCryoArmor(
            MechaIceDragonEntity dragon,
            CryoBreakCause cause) {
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
     * Hits living entities near the dragon's part surfaces. reach, damage, slow duration and
     * amplifier all come from CryoNova for the stage and cause, and zero reach means no nova at
     * all.
     */
    private static void applyCryoNova(
            MechaIceDragonEntity dragon,
            net.ixvara.ce.weapon.CryoBreakCause cause) {
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float reach = net.ixvara.ce.weapon.CryoNova.reach(stage, cause);
        if (reach <= 0.0F) {
            return; // no nova for this cause
        }
        List<AABB> surfaces =
                IafDragonParts.surfaces(dragon);
        AABB query =
                IafDragonParts.queryBox(dragon);
        float damage = net.ixvara.ce.weapon.CryoNova.damage(stage, cause);
        int slowTicks = net.ixvara.ce.weapon.CryoNova.slowTicks(cause);

        // The broad query is the part query box grown by reach. It drops dead entities, the dragon
        // itself, anything m_7307_ matches, and anything m_20365_ ties to the dragon.
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                query.m_82400_(reach),
                candidate -> candidate.m_6084_() && candidate != dragon && !dragon.m_7307_(candidate)
                        && !candidate.m_20365_(dragon))) { // never freeze your own riders
            // Precise check: the distance from the center of the target's box to the nearest part
            // surface must not exceed reach. This trims the corners of the box query.
            if (net.ixvara.ce.weapon.CryoNova.distanceToSurfaces(target.m_20191_().m_82399_(), surfaces) > reach) {
                continue;
            }
            if (!dragon.m_142582_(target)) {
                continue; // requires line of sight
            }
            // Damage and slow apply independently, and each is skipped when its value is zero.
            if (damage > 0.0F) {
                target.m_6469_(dragon.m_269291_().m_269109_(), damage);
            }
            if (slowTicks > 0) {
                target.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_,
                        slowTicks,
                        net.ixvara.ce.weapon.CryoNova.slowAmplifier(cause),
                        false,
                        true,
                        true));
            }
        }
    }

    /**
     * The start cue: four sounds scaled from CryoForm.startVolume and a small rising frost cloud.
     */
    private static void playIceStart(EntityDragonBase dragon) {
        float volume = net.ixvara.ce.weapon.CryoForm.startVolume();
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144205_),
                SoundSource.HOSTILE, volume, 0.72F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144200_),
                SoundSource.HOSTILE, volume * 0.85F, 0.55F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144243_),
                SoundSource.HOSTILE, volume * 0.7F, 0.65F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11677_),
                SoundSource.HOSTILE, volume * 0.8F, 0.62F);
        spawnIceClimb(dragon, 10, 0.08D);
    }

    /**
     * Runs on CryoForm pulse ticks only. The frost count scales with the ticks within the charge
     * duration.
     */
    private static void playIceCharge(EntityDragonBase dragon, int phaseTicks) {
        if (!(dragon.m_9236_() instanceof ServerLevel) || !net.ixvara.ce.weapon.CryoForm.pulseTick(phaseTicks)) {
            return;
        }
        // Clamped to at least 1 so frostCount never receives a zero duration.
        int duration = Math.max(1, net.ixvara.ce.weapon.SpecialMachine.iceChargeDuration());
        // The rise for the climb below is 0.04 + 0.006 per tick: 0.10 at tick 10 and 0.16 at tick
        // 20.
        int frost = net.ixvara.ce.weapon.CryoForm.frostCount(phaseTicks, duration);
        // Lift grows with phase progress.
        spawnIceClimb(dragon, frost, 0.04D + phaseTicks * 0.006D);
        // Sounds need both a pulse tick and a multiple of 4. At tick 8 the pitches are 0.86 and
        // 0.92.
        if (phaseTicks % 4 == 0) {
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144203_),
                    SoundSource.HOSTILE, 1.35F, 0.7F + phaseTicks * 0.02F);
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144049_),
                    SoundSource.HOSTILE, 0.9F, 0.8F + phaseTicks * 0.015F);
        }
    }

    /**
     * The lock cue on entering ICE_ARMOR: four sounds from lockVolume, a 36-particle climb and a
     * 1.8-strength, 8-tick shake within 48 blocks.
     */
    private static void playArmorUp(EntityDragonBase dragon) {
        float volume = net.ixvara.ce.weapon.CryoForm.lockVolume();
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144205_),
                SoundSource.HOSTILE, volume, 0.5F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11986_),
                SoundSource.HOSTILE, volume * 0.9F, 0.55F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_144242_),
                SoundSource.HOSTILE, volume, 0.7F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11673_),
                SoundSource.HOSTILE, volume * 0.85F, 0.8F);
        spawnIceClimb(dragon, 36, 0.16D);
        if (dragon.m_9236_() instanceof ServerLevel level) {
            MechaNetwork.sendToPlayersNear(
                    level, null, dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(), 48.0D,
                    new ScreenShakePayload(1.8F, 8));
        }
    }

    /**
     * Three stacked layers around the body. The second uses count / 3 with a floor of 4, and the
     * ground layer count / 6 with a floor of 3. So 10 gives 4 and 3, and 36 gives 12 and 6.
     */
    private static void spawnIceClimb(EntityDragonBase dragon, int count, double rise) {
        if (!(dragon.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        double width = dragon.m_20205_() * 0.55D;
        double height = dragon.m_20206_();
        level.m_8767_(ParticleTypes.f_175821_, dragon.m_20185_(),
                dragon.m_20186_() + height * 0.35D,
                dragon.m_20189_(), count,
                width, height * 0.35D, width, rise);
        level.m_8767_(ParticleTypes.f_123754_, dragon.m_20185_(),
                dragon.m_20186_() + height * 0.2D,
                dragon.m_20189_(), Math.max(4, count / 3),
                width * 0.8D, height * 0.2D, width * 0.8D, rise * 0.6D);
        level.m_8767_(ParticleTypes.f_123796_, dragon.m_20185_(),
                dragon.m_20186_() + 0.15D,
                dragon.m_20189_(), Math.max(3, count / 6),
                width, 0.08D, width, 0.01D);
    }

    /**
     * The start cue plays directly on the level, without the ServerLevel check that the other cues
     * use for sounds.
     */
    private static void playLightningStart(EntityDragonBase dragon) {
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11739_),
                SoundSource.HOSTILE, 2.2F, 1.35F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11934_),
                SoundSource.HOSTILE, 1.8F, 0.85F);
        spawnLightningBody(dragon, 12);
    }

    /**
     * Every third tick of the charge. The spark count and loudness follow
     * LightningSparkPath.chargeStage: stage 3 gives volume 1.1 + 0.75 = 1.85 and pitch 1.26, plus
     * an extra high sound.
     */
    private static void playLightningCharge(EntityDragonBase dragon, int phaseTicks) {
        if (!(dragon.m_9236_() instanceof ServerLevel) || phaseTicks % 3 != 0) {
            return;
        }
        int stage = LightningSparkPath.chargeStage(phaseTicks);
        spawnLightningBody(
                dragon,
                LightningSparkPath.bodySparkCount(
                        SpecialPhase.LIGHTNING_CHARGE, stage));
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11934_),
                SoundSource.HOSTILE, 1.1F + stage * 0.25F, 0.9F + stage * 0.12F);
        if (stage >= 3) {
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                    net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_12089_),
                    SoundSource.HOSTILE, 0.7F, 1.6F);
        }
    }

    /**
     * The buff-up cue, played once on entering LIGHTNING_BUFF, with 28 sparks and a 2.2-strength,
     * 8-tick shake within 48 blocks.
     */
    private static void playLightningUp(EntityDragonBase dragon) {
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_12521_),
                SoundSource.HOSTILE, 2.6F, 1.15F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_12089_),
                SoundSource.HOSTILE, 2.0F, 0.85F);
        spawnLightningBody(dragon, 28);
        if (dragon.m_9236_() instanceof ServerLevel level) {
            MechaNetwork.sendToPlayersNear(level, null,
                    dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_(),
                    48.0D,
                    new ScreenShakePayload(2.2F, 8));
        }
    }

    /**
     * The wind-down cue; its thunder volume comes from LightningSparkPath rather than a fixed
     * value.
     */
    private static void playLightningDown(EntityDragonBase dragon) {
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_12090_),
                SoundSource.HOSTILE,
                LightningSparkPath.buffEndThunderVolume(), 0.75F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11738_),
                SoundSource.HOSTILE, 2.2F, 0.85F);
        dragon.m_9236_().m_5594_(null, dragon.m_20183_(),
                net.ixvara.ce.registry.MechaSounds.effect(SoundEvents.f_11928_),
                SoundSource.HOSTILE, 1.6F, 0.55F);
        spawnLightningBody(dragon, 16);
    }

    /**
     * Three spark layers. A count of 28 yields 9 and 7 for the lesser layers, while 12 yields 4
     * and 3; zero or less spawns nothing.
     */
    private static void spawnLightningBody(EntityDragonBase dragon, int count) {
        if (!(dragon.m_9236_() instanceof ServerLevel level) || count <= 0) {
            return;
        }

        double width = dragon.m_20205_() * 0.55D;
        double height = dragon.m_20206_();
        level.m_8767_(ParticleTypes.f_175830_, dragon.m_20185_(),
                dragon.m_20186_() + height * 0.45D,
                dragon.m_20189_(),
                count, width, height * 0.35D, width, 0.18D);
        level.m_8767_(ParticleTypes.f_123810_, dragon.m_20185_(),
                dragon.m_20186_() + height * 0.55D,
                dragon.m_20189_(), Math.max(3, count / 3),
                width * 0.35D, height * 0.25D, width * 0.35D, 0.04D);
        level.m_8767_(ParticleTypes.f_175830_, dragon.m_20185_(),
                dragon.m_20186_() + 0.08D,
                dragon.m_20189_(), Math.max(2, count / 4),
                width, 0.04D, width, 0.12D);
    }

    /**
     * Presses when CryoAi.shouldPress accepts the tracked damage against m_21233_() and the press
     * succeeds, then clears the tracker. Decay can clear it as well. tracker.tick runs last, so
     * this tick's checks see values from before it.
     */
    private static void tickIceAi(
            EntityDragonBase dragon,
            IIxvaRa mecha,
            net.ixvara.ce.weapon.CryoHurtTracker tracker) {
        SpecialMachine specials = mecha.specials();
        if (net.ixvara.ce.weapon.CryoAi.shouldPress(
                specials.phase() == SpecialPhase.IDLE,
                tracker.damage,
                dragon.m_21233_())
                && tryPress(dragon, mecha)) {
            tracker.clear();
        }
        if (net.ixvara.ce.weapon.CryoAi.decay(
                dragon.m_5448_() != null,
                tracker.ticksSinceHurt)) {
            tracker.clear();
        }
        tracker.tick();
    }

    /**
     * The ranged AI needs an m_5448_(). It presses when AiSpecialGate accepts the kind, phase,
     * breathing state, distance against stage range, and line of sight.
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
                dragon.getHeadPosition(),
                target.m_146892_(),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                dragon));
        // Line of sight counts if either check passes: a block ray from the head to the target's
        // eye that hits nothing, or m_142582_.
        boolean lineOfSight = clip.m_6662_() == HitResult.Type.MISS || dragon.m_142582_(target);
        if (AiSpecialGate.canPress(
                mecha.specialKind(),
                mecha.specials().phase(),
                dragon.isBreathingFire(),
                distance,
                range,
                lineOfSight)) {
            tryPress(dragon, mecha);
        }
    }

    /**
     * The single place that writes all three synced entries. The phase is written as its ordinal,
     * matching what phase(dragon) decodes.
     */
    private static void writeSpecials(
            EntityDragonBase dragon,
            IIxvaRa mecha,
            float armorHp) {
        Accessors accessors = accessors(dragon);
        dragon.m_20088_().m_135381_(
                accessors.phase(),
                mecha.specials().phase().ordinal());
        dragon.m_20088_().m_135381_(
                accessors.phaseTicks(),
                mecha.specials().phaseTicks());
        dragon.m_20088_().m_135381_(accessors.armorHp(), armorHp);
    }

    /**
     * Recreates a saved state by starting a fresh machine and ticking until phase and ticks match.
     * IDLE needs no replay. If tryStart refuses, the machine is left as it was. If the target is
     * not reached within the limit, the machine stays wherever the last tick left it.
     */
    private static void restoreFreshMachine(
            SpecialMachine machine,
            SpecialPhase phase,
            int phaseTicks) {
        if (phase == SpecialPhase.IDLE
                || !machine.tryStart(false, false)) {
            return;
        }
        for (int i = 0; i <= MAX_RESTORE_TICKS; i++) {
            if (machine.phase() == phase
                    && machine.phaseTicks() == phaseTicks) {
                return;
            }
            machine.tick();
        }
    }

    /**
     * Exact-class lookup; throws when this class was never bound.
     */
    private static Accessors accessors(EntityDragonBase dragon) {
        Accessors accessors = ACCESSORS.get(dragon.getClass());
        if (accessors == null) {
            throw new IllegalStateException(
                    "Special data was not defined for "
                            + dragon.getClass().getName());
        }
        return accessors;
    }

    /**
     * One set of synced keys per entity class: the phase ordinal, ticks within the phase, and the
     * cryo armor value.
     */
    public record Accessors(
            EntityDataAccessor<Integer> phase,
            EntityDataAccessor<Integer> phaseTicks,
            EntityDataAccessor<Float> armorHp) {
    }
}
