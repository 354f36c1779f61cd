/*
 * Server-side driver for the special abilities of mecha dragons: it advances each mecha's
 * SpecialMachine once per tick, reacts to the phase changes that tick produces, and mirrors phase,
 * phase ticks and cryo armor pool into synched entity data that the client reads back through
 * phase, phaseTicks and armorHp. Each entity class must call bind before define runs while its
 * synched data is built, because every accessor lookup throws when no binding exists. tryPress
 * starts an ability, either from a rider or from the AI helpers that tick calls when nobody
 * controls the dragon. Fire salvos spawn rockets over several ticks and end through onRocketGone.
 * Ice armor ends through endCryoArmor, which plays break effects and applies a frost nova. save
 * and load persist the machine by replaying a fresh start.
 */
package net.ixvara.weapon;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.ixvara.assembly.MaterialRequirement;
import net.ixvara.compat.iaf.IafCompatCheck;
import net.ixvara.compat.iaf.IafDragonParts;
import net.ixvara.data.MechaBalance;
import net.ixvara.entity.IIxvaRa;
import net.ixvara.entity.MechaFireDragonEntity;
import net.ixvara.entity.MechaIceDragonEntity;
import net.ixvara.entity.MechaRocketEntity;
import net.ixvara.network.CryoFxPayload;
import net.ixvara.network.ScreenShakePayload;
import net.ixvara.registry.MechaEntities;
import net.ixvara.registry.MechaSounds;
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
import net.neoforged.neoforge.network.PacketDistributor;

public final class MechaSpecials {
    /**
     * NBT keys written by save and read by load; renaming one makes existing saves load as if the
     * tag were absent.
     */
    private static final String PHASE_TAG = "specialPhase";
    private static final String TICKS_TAG = "specialTicks";
    private static final String ARMOR_HP_TAG = "cryoArmorHealth";
    private static final String FIRE_SALVO_TAG = "fireSalvo";
    /**
     * Upper bound on replay steps in restoreFreshMachine, so a saved phase that the machine can
     * never reach cannot loop forever.
     */
    private static final int MAX_RESTORE_TICKS = 1000;
    /**
     * Keyed by exact runtime class, because accessors() looks up dragon.getClass(); a subclass of
     * a bound mecha needs its own binding.
     */
    private static final Map<Class<? extends Entity>, Accessors> ACCESSORS = new ConcurrentHashMap<>();

    private MechaSpecials() {
    }

    /**
     * putIfAbsent makes a second bind for the same class fail, even when two binds race. The
     * accessors are returned unchanged so the caller can bind and keep them in one expression.
     */
    public static Accessors bind(Class<? extends Entity> type, Accessors accessors) {
        Accessors previous = ACCESSORS.putIfAbsent(type, accessors);
        if (previous != null) throw new IllegalStateException("Special data already bound for " + type.getName());
        return accessors;
    }

    /**
     * Called while the entity's synched data is being built. The defaults match a machine that is
     * idle, with zero phase ticks and no cryo armor, which is also what writeSpecials sends after
     * a death reset.
     */
    public static void define(Class<? extends Entity> type, SynchedEntityData.Builder builder) {
        Accessors accessors = ACCESSORS.get(type);
        if (accessors == null) {
            throw new IllegalStateException("Special data was not bound for " + type.getName());
        }
        builder.define(accessors.phase(), SpecialPhase.IDLE.ordinal());
        builder.define(accessors.phaseTicks(), 0);
        builder.define(accessors.armorHp(), 0.0F);
    }

    /**
     * Runs only on the server; clients see the results through the synched fields written at the
     * end. The machine's phase is read before and after its own tick, so each transition is
     * handled exactly on the tick it happens.
     */
    public static void tick(DragonBaseEntity dragon, IIxvaRa mecha) {
        if (dragon.level().isClientSide) return;
        SpecialMachine specials = mecha.specials();
        // On death every piece of special state is cleared. Cryo armor is checked before reset so
        // the check sees the state that reset is about to clear.
        if (dragon.isModelDead() || dragon.isDeadOrDying()) {
            boolean hadCryoArmor = dragon instanceof MechaIceDragonEntity && specials.isCryoArmorActive();
            specials.reset();
            if (dragon instanceof MechaFireDragonEntity fire) fire.fireSalvo().reset();
            Overcharge.set(dragon, false);
            CryoArmor.set(dragon, false);
            // RESET makes endCryoArmor zero and sync the armor without break sounds, particles or
            // nova damage.
            if (hadCryoArmor) endCryoArmor((MechaIceDragonEntity) dragon, CryoBreakCause.RESET);
            writeSpecials(dragon, mecha, 0.0F);
            return;
        }
        // Local copy of the synced pool, carried through the transitions below and written back
        // once by writeSpecials at the end.
        float armorHp = armorHp(dragon);
        SpecialPhase before = specials.phase();
        specials.tick();
        SpecialPhase after = specials.phase();
        if (dragon instanceof MechaFireDragonEntity fire) {
            // While the salvo phase lasts, due rockets are launched each tick. If the machine
            // leaves FIRE_BUSY on its own, the salvo controller is reset so no later launches
            // remain queued.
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
            // Entering ICE_ARMOR fills the pool from max health; CryoArmor.pool decides the
            // amount.
            if (before != SpecialPhase.ICE_ARMOR && after == SpecialPhase.ICE_ARMOR) {
                armorHp = CryoArmor.pool(dragon.getMaxHealth());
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
            if (LightningSparkPath.buffEnded(before, after)) {
                playLightningDown(dragon);
            }
        }
        // Phases that block breath switch fire breathing off every tick, so a breath that starts
        // during such a phase ends one tick later.
        if (specials.blocksBreath()) dragon.setBreathingFire(false);
        CryoArmor.set(dragon, specials.isCryoArmorActive());
        Overcharge.set(dragon, specials.isOverchargeActive());
        // AI presses only when nobody controls the dragon. An ICE mecha uses the damage-driven ice
        // AI, and only when it really is a MechaIceDragonEntity. Every other kind uses the range
        // and line-of-sight AI.
        if (dragon.getControllingPassenger() == null) {
            if (mecha.specialKind() == SpecialKind.ICE) {
                if (dragon instanceof MechaIceDragonEntity ice) tickIceAi(dragon, mecha, ice.cryoHurt());
            } else {
                tickRangedAi(dragon, mecha);
            }
        }
        writeSpecials(dragon, mecha, armorHp);
    }

    /**
     * Returns true only when the machine actually started an ability. It refuses on the client,
     * when the Ice and Fire compat check fails, when the machine is not IDLE, or when the dragon
     * is dead or dying.
     */
    public static boolean tryPress(DragonBaseEntity dragon, IIxvaRa mecha) {
        if (dragon.level().isClientSide || !IafCompatCheck.isUsable()) return false;
        SpecialMachine specials = mecha.specials();
        if (specials.phase() != SpecialPhase.IDLE || dragon.isModelDead() || dragon.isDeadOrDying()) return false;
        // The live-rocket check only matters for FIRE, so other kinds skip the 128-block entity
        // search.
        boolean rocketAlive = mecha.specialKind() == SpecialKind.FIRE && rocketAlive(dragon);
        boolean started = specials.tryStart(dragon.isBreathingFire(), rocketAlive);
        // The salvo is configured for the dragon's age tier before it starts. The target is
        // snapshotted once at start, and launchDue with tick 0 fires rockets scheduled for the
        // first tick at once instead of one tick later.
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
        // State is written back even when nothing started, so a refused press still leaves synced
        // data matching the machine.
        Overcharge.set(dragon, mecha.specials().isOverchargeActive());
        writeSpecials(dragon, mecha, armorHp(dragon));
        return started;
    }

    /**
     * Looks for rockets owned by this dragon inside its bounding box grown by 128 blocks on each
     * side; a rocket farther away does not count as alive.
     */
    public static boolean rocketAlive(DragonBaseEntity dragon) {
        return !dragon.level().getEntitiesOfClass(MechaRocketEntity.class, dragon.getBoundingBox().inflate(128.0),
                rocket -> rocket.getOwner() == dragon).isEmpty();
    }

    /**
     * Launches rockets due at the current phase tick, then moves the machine out of the salvo
     * phase once the controller reports every launch done.
     */
    private static void tickFireSalvo(MechaFireDragonEntity dragon) {
        launchDue(dragon, dragon.specials().phaseTicks());
        if (dragon.fireSalvo().isFinished()) dragon.specials().finishFireSalvo();
    }

    /**
     * launchesDue decides which launches belong to the given tick; each one spawns a single
     * rocket.
     */
    private static void launchDue(MechaFireDragonEntity dragon, int phaseTicks) {
        for (FireSalvoController.Launch launch : dragon.fireSalvo().launchesDue(phaseTicks)) {
            spawnRocket(dragon, launch);
        }
    }

    /**
     * A launch that cannot become an entity, because creation returned null or the level refused
     * the rocket, is handed to restoreFailedLaunch so the salvo still counts it as finished.
     */
    private static void spawnRocket(MechaFireDragonEntity dragon, FireSalvoController.Launch launch) {
        MechaRocketEntity rocket = MechaEntities.MECHA_ROCKET.get().create(dragon.level());
        if (rocket == null) {
            restoreFailedLaunch(dragon, launch);
            return;
        }
        Vec3 head = dragon.getHeadPosition();
        // The tier rocket count is passed with the launch index so RocketGuidance can spread the
        // rockets of one salvo across different directions.
        int count = MechaBalance.FireSalvo.rocketsForTier(MaterialRequirement.stageOf(dragon.getAgeInDays()));
        // The aim starts from the head's view vector and the offset from head to the snapshotted
        // target. The muzzle is then pushed out from the head along that direction according to
        // body width.
        Vec3 direction = RocketGuidance.launchDirection(viewVector(dragon.getXRot(), dragon.getYHeadRot()),
                launch.target().position().subtract(head), launch.index(), count);
        Vec3 muzzle = RocketGuidance.muzzle(head, direction, dragon.getBbWidth());
        rocket.setPos(muzzle.x, muzzle.y, muzzle.z);
        // Initial velocity is the launch direction scaled by the configured salvo speed.
        rocket.configure(dragon, launch.salvoId(), launch.index(), launch.terrainPayload(), launch.target(),
                direction.scale(fireSalvoConfig().speed()));
        if (!dragon.level().addFreshEntity(rocket)) {
            restoreFailedLaunch(dragon, launch);
        } else if (dragon.level() instanceof ServerLevel level) {
            Vec3 velocity = rocket.getDeltaMovement().normalize();
            level.sendParticles(ParticleTypes.FLAME, head.x, head.y, head.z, 8, 0.15, 0.15, 0.15, 0.04);
            level.sendParticles(ParticleTypes.SMOKE, head.x, head.y, head.z, 4, 0.12, 0.12, 0.12, 0.025);
            level.sendParticles(ParticleTypes.END_ROD, head.x + velocity.x * 0.3, head.y + velocity.y * 0.3,
                    head.z + velocity.z * 0.3, 2, 0.04, 0.04, 0.04, 0.01);
            // Pitch rises with launch index, so a salvo sounds like an ascending run: index 0
            // plays at 0.72, index 3 at 0.72 + 3 × 0.055 = 0.885.
            level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.FIRECHARGE_USE),
                    SoundSource.HOSTILE, 1.8F, 0.72F + launch.index() * 0.055F);
            level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.FIREWORK_ROCKET_LAUNCH),
                    SoundSource.HOSTILE, 1.4F, 0.85F + launch.index() * 0.04F);
        }
    }

    /**
     * A lost terrain payload is handed back to the controller before the rocket is reported gone,
     * so it is not used up by a rocket that never flew.
     */
    private static void restoreFailedLaunch(MechaFireDragonEntity dragon, FireSalvoController.Launch launch) {
        if (launch.terrainPayload()) dragon.fireSalvo().restoreTerrainPayload();
        onRocketGone(dragon, launch.salvoId());
    }

    /**
     * Called for each rocket that leaves the salvo. The controller decides from the salvo id
     * whether this ends the salvo. Only then is the salvo reset, the machine finished and the
     * state synced.
     */
    public static void onRocketGone(MechaFireDragonEntity dragon, long salvoId) {
        if (dragon.fireSalvo().rocketGone(salvoId)) {
            dragon.fireSalvo().reset();
            dragon.specials().finishFireSalvo();
            sync(dragon, dragon);
        }
    }

    /**
     * An unridden dragon with a living AI target aims at that target's eyes. Otherwise the rider,
     * or the dragon itself when unridden, casts a ray of tier-dependent range for a living entity
     * that is not the dragon and not allied to it. A miss falls back to the ray's end point.
     */
    private static TargetSnapshot snapshotTarget(MechaFireDragonEntity dragon) {
        LivingEntity aiTarget = dragon.getTarget();
        if (dragon.getControllingPassenger() == null && aiTarget != null && aiTarget.isAlive()) {
            return TargetSnapshot.entity(aiTarget.getUUID(), aiTarget.getEyePosition());
        }
        Entity controller = dragon.getControllingPassenger();
        Entity sight = controller == null ? dragon : controller;
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        double range = RangedSpecialRange.blocks(stage);
        Vec3 start = sight.getEyePosition();
        Vec3 end = start.add(sight.getLookAngle().scale(range));
        EntityHitResult hitResult = ProjectileUtil.getEntityHitResult(sight, start, end,
                sight.getBoundingBox().expandTowards(sight.getLookAngle().scale(range)).inflate(1.0),
                candidate -> candidate instanceof LivingEntity living && living.isAlive()
                        && candidate != dragon && !dragon.isAlliedTo(candidate),
                range * range);
        Entity hit = hitResult == null ? null : hitResult.getEntity();
        if (hit instanceof LivingEntity living) {
            return TargetSnapshot.entity(living.getUUID(), living.getEyePosition());
        }
        return TargetSnapshot.at(end);
    }

    /**
     * Falls back to the built-in defaults when no balance data is active or it has no specials
     * section.
     */
    private static MechaBalance.FireSalvo fireSalvoConfig() {
        MechaBalance balance = MechaBalance.active();
        return balance != null && balance.specials() != null
                ? balance.specials().fireSalvo()
                : MechaBalance.FireSalvo.DEFAULT;
    }

    /**
     * The configured salvo, with its rocket count replaced by the count for the dragon's age tier.
     */
    private static MechaBalance.FireSalvo salvoConfigFor(MechaFireDragonEntity dragon) {
        return fireSalvoConfig().withCount(
                MechaBalance.FireSalvo.rocketsForTier(MaterialRequirement.stageOf(dragon.getAgeInDays())));
    }

    /**
     * Converts pitch and yaw in degrees to a unit look vector. Yaw 0 and pitch 0 give (0, 0, 1),
     * yaw 90 gives (-1, 0, 0), and pitch 90 gives (0, -1, 0), straight down. It is fed head yaw,
     * so rockets follow where the head points rather than the body.
     */
    private static Vec3 viewVector(float pitchDegrees, float yawDegrees) {
        float pitch = pitchDegrees * Mth.DEG_TO_RAD;
        float yaw = -yawDegrees * Mth.DEG_TO_RAD;
        float horizontal = Mth.cos(pitch);
        return new Vec3(Mth.sin(yaw) * horizontal, -Mth.sin(pitch), Mth.cos(yaw) * horizontal);
    }

    /**
     * The phase is stored as an enum ordinal, so reordering SpecialPhase changes the meaning of
     * saved values. Armor HP is stored only when the mecha is a DragonBaseEntity, and salvo state
     * only for fire mechas.
     */
    public static void save(CompoundTag tag, IIxvaRa mecha) {
        tag.putInt(PHASE_TAG, mecha.specials().phase().ordinal());
        tag.putInt(TICKS_TAG, mecha.specials().phaseTicks());
        if (mecha instanceof DragonBaseEntity dragon) tag.putFloat(ARMOR_HP_TAG, armorHp(dragon));
        if (mecha instanceof MechaFireDragonEntity fire) {
            CompoundTag salvoTag = new CompoundTag();
            fire.fireSalvo().save(salvoTag);
            tag.put(FIRE_SALVO_TAG, salvoTag);
        }
    }

    /**
     * Missing tags or an out-of-range ordinal leave the machine untouched. Negative saved ticks
     * are clamped to 0 before the replay.
     */
    public static void load(CompoundTag tag, IIxvaRa mecha) {
        if (!tag.contains(PHASE_TAG) || !tag.contains(TICKS_TAG)) return;
        int phaseId = tag.getInt(PHASE_TAG);
        if (phaseId < 0 || phaseId >= SpecialPhase.values().length) return;
        restoreFreshMachine(mecha.specials(), SpecialPhase.values()[phaseId], Math.max(0, tag.getInt(TICKS_TAG)));
        // Armor is restored only if the replayed machine really ended in ICE_ARMOR. It is clamped
        // to the current pool: with a pool of 40, a saved 55 becomes 40 and a saved -3 becomes 0.
        if (mecha instanceof DragonBaseEntity dragon && mecha.specials().phase() == SpecialPhase.ICE_ARMOR) {
            float pool = CryoArmor.pool(dragon.getMaxHealth());
            setArmorHp(dragon, Mth.clamp(tag.getFloat(ARMOR_HP_TAG), 0.0F, pool));
        }
        // The salvo is configured for the current age tier before its saved state is loaded.
        if (mecha instanceof MechaFireDragonEntity fire && tag.contains(FIRE_SALVO_TAG)) {
            fire.fireSalvo().configure(salvoConfigFor(fire));
            fire.fireSalvo().load(tag.getCompound(FIRE_SALVO_TAG));
        }
    }

    /**
     * Reads synched data, so it works on both sides. An out-of-range value reads as IDLE instead
     * of throwing.
     */
    public static SpecialPhase phase(DragonBaseEntity dragon) {
        int id = dragon.getEntityData().get(accessors(dragon).phase());
        return id >= 0 && id < SpecialPhase.values().length ? SpecialPhase.values()[id] : SpecialPhase.IDLE;
    }

    public static int phaseTicks(DragonBaseEntity dragon) {
        return dragon.getEntityData().get(accessors(dragon).phaseTicks());
    }

    public static float armorHp(DragonBaseEntity dragon) {
        return dragon.getEntityData().get(accessors(dragon).armorHp());
    }

    public static void setArmorHp(DragonBaseEntity dragon, float armorHp) {
        dragon.getEntityData().set(accessors(dragon).armorHp(), armorHp);
    }

    /**
     * Rewrites phase and ticks from the machine while keeping the armor value already in synched
     * data.
     */
    public static void sync(DragonBaseEntity dragon, IIxvaRa mecha) {
        writeSpecials(dragon, mecha, armorHp(dragon));
    }

    /**
     * Break effects depend on CryoBreakLook for the cause. A look with zero or negative volume
     * plays nothing at all, including particles and payloads. A boom look adds explosion, glass
     * and deepslate layers and lowers the pitch of the shared freeze and glass sounds.
     */
    public static void playCryoBreak(DragonBaseEntity dragon, CryoBreakCause cause) {
        if (!(dragon.level() instanceof ServerLevel level)) return;
        CryoBreakLook look = CryoBreakLook.of(cause);
        if (look.volume() <= 0.0F) return;
        if (look.boom()) {
            dragon.playSound(MechaSounds.effect(SoundEvents.GENERIC_EXPLODE.value()), look.volume(), 0.45F);
            level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.GENERIC_EXPLODE.value()),
                    SoundSource.HOSTILE, look.volume() + 0.8F, 0.42F);
            level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.GLASS_BREAK),
                    SoundSource.HOSTILE, look.volume() + 1.0F, 0.48F);
            level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.DEEPSLATE_BREAK),
                    SoundSource.HOSTILE, look.volume() + 0.4F, 0.38F);
        }
        level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.PLAYER_HURT_FREEZE),
                SoundSource.HOSTILE, look.volume(), look.boom() ? 0.62F : 1.15F);
        level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.GLASS_BREAK),
                SoundSource.HOSTILE, look.volume() * 0.85F, look.boom() ? 0.28F : 1.35F);
        List<AABB> surfaces = IafDragonParts.surfaces(dragon);
        var ice = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState());
        var packed = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState());
        // Shards are sampled over the dragon's part surfaces, scaled by dragon stage and the
        // look's shard scale. Even-indexed shards use blue ice with an extra snowflake, odd ones
        // packed ice.
        List<CryoBurst.Shard> shards = CryoBurst.sample(
                surfaces, dragon.getDragonStage(), dragon.getRandom()::nextDouble, look.shardScale());
        for (int i = 0; i < shards.size(); i++) {
            CryoBurst.Shard shard = shards.get(i);
            Vec3 p = shard.position();
            Vec3 v = shard.velocity();
            // With a count of 0, sendParticles treats the offset arguments as a direction and the
            // last argument as speed, so each shard flies along its own sampled velocity.
            level.sendParticles(i % 2 == 0 ? ice : packed, p.x, p.y, p.z, 0, v.x, v.y, v.z, 1.0);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.SNOWFLAKE, p.x, p.y, p.z, 0, v.x * 0.35, 0.06, v.z * 0.35, 1.0);
            }
        }
        double bodyY = dragon.getY() + dragon.getBbHeight() * 0.4;
        if (look.boom()) {
            level.sendParticles(ParticleTypes.ITEM_SNOWBALL, dragon.getX(), bodyY, dragon.getZ(), 18,
                    dragon.getBbWidth() * 0.45, dragon.getBbHeight() * 0.25, dragon.getBbWidth() * 0.45, 0.18);
            level.sendParticles(ParticleTypes.CLOUD, dragon.getX(), bodyY, dragon.getZ(), 14,
                    dragon.getBbWidth() * 0.4, dragon.getBbHeight() * 0.2, dragon.getBbWidth() * 0.4, 0.04);
        } else {
            level.sendParticles(ParticleTypes.SNOWFLAKE, dragon.getX(), bodyY, dragon.getZ(), 16,
                    dragon.getBbWidth() * 0.25, dragon.getBbHeight() * 0.15, dragon.getBbWidth() * 0.25, 0.02);
            level.sendParticles(ParticleTypes.CLOUD, dragon.getX(), dragon.getY() + 0.2, dragon.getZ(), 6,
                    dragon.getBbWidth() * 0.2, 0.08, dragon.getBbWidth() * 0.2, 0.01);
        }
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float ring = CryoNova.reach(stage, cause);
        if (ring > 0.0F && look.ringLayers() > 0) {
            // Ring particle budget grows with age stage. A boom at stage 2 gets 72 + 2 × 18 = 108
            // points on the first ring and 108 / 2 = 54 on the second, and no ring drops below 12.
            int count = look.boom() ? 72 + stage * 18 : 28 + stage * 6;
            // With three height layers each ring point is emitted near the ground, at 35% and at
            // 70% of body height; otherwise only at 0.25 above the feet.
            double[] heights = look.heightLayers() >= 3
                    ? new double[]{0.20, dragon.getBbHeight() * 0.35, dragon.getBbHeight() * 0.70}
                    : new double[]{0.25};
            for (int ringIndex = 1; ringIndex <= look.ringLayers(); ringIndex++) {
                // Rings are evenly spaced out to the nova reach: a reach of 6 with 3 layers gives
                // radii 2, 4 and 6.
                double radius = ring * ringIndex / look.ringLayers();
                int points = Math.max(12, count / ringIndex);
                for (int i = 0; i < points; i++) {
                    double angle = Math.PI * 2.0 * i / points;
                    double x = dragon.getX() + Math.cos(angle) * radius;
                    double z = dragon.getZ() + Math.sin(angle) * radius;
                    // Outward speed grows with ring index, so outer rings expand faster than inner
                    // ones.
                    double outward = (look.boom() ? 0.32 : 0.12) * ringIndex;
                    for (double height : heights) {
                        level.sendParticles(ParticleTypes.SNOWFLAKE, x, dragon.getY() + height, z, 0,
                                Math.cos(angle) * outward, look.boom() ? 0.08 : 0.02, Math.sin(angle) * outward, 1.0);
                    }
                    if (look.boom() && (i & 1) == 0) {
                        level.sendParticles(ParticleTypes.CLOUD, x, dragon.getY() + 0.18, z, 0,
                                Math.cos(angle) * outward * 0.55, 0.03, Math.sin(angle) * outward * 0.55, 1.0);
                    }
                    if (look.boom() && ringIndex == look.ringLayers() && i % 3 == 0) {
                        level.sendParticles(ParticleTypes.ITEM_SNOWBALL, x,
                                dragon.getY() + dragon.getBbHeight() * 0.45, z, 0,
                                Math.cos(angle) * 0.28, 0.16, Math.sin(angle) * 0.28, 1.0);
                    }
                }
            }
        }
        // Screen shake reaches farther for a boom (96 blocks) than for a plain break (40). The
        // client effect payload always uses 64 blocks and carries the entity id, the kind derived
        // from the cause, and a random seed.
        if (look.shake() > 0.0F) {
            PacketDistributor.sendToPlayersNear(level, null,
                    dragon.getX(), dragon.getY(), dragon.getZ(), look.boom() ? 96.0 : 40.0,
                    new ScreenShakePayload(look.shake(), look.shakeTicks()));
        }
        PacketDistributor.sendToPlayersNear(level, null,
                dragon.getX(), dragon.getY(), dragon.getZ(), 64.0,
                new CryoFxPayload(dragon.getId(),
                        CryoFxPayload.kindOf(cause), dragon.getRandom().nextLong()));
    }

    /**
     * Crack stage 0 or below does nothing. Stage 2 and up counts as heavy: lower pitches, an extra
     * deepslate layer, larger shards, more snowballs, a wider shake radius and the CRACK_2 payload
     * instead of CRACK_1.
     */
    public static void playCryoCrack(DragonBaseEntity dragon, int stage) {
        if (!(dragon.level() instanceof ServerLevel level)) return;
        if (stage <= 0) return;
        float volume = CryoForm.crackVolume(stage);
        boolean heavy = stage >= 2;
        level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.GLASS_BREAK),
                SoundSource.HOSTILE, volume, heavy ? 0.55F : 0.95F);
        level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.AMETHYST_BLOCK_BREAK),
                SoundSource.HOSTILE, volume * 0.85F, heavy ? 0.70F : 1.15F);
        level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.PLAYER_HURT_FREEZE),
                SoundSource.HOSTILE, volume * 0.7F, heavy ? 0.5F : 0.85F);
        if (heavy) {
            level.playSound(null, dragon.blockPosition(), MechaSounds.effect(SoundEvents.DEEPSLATE_BREAK),
                    SoundSource.HOSTILE, volume * 0.55F, 0.42F);
        }
        List<AABB> surfaces = IafDragonParts.surfaces(dragon);
        var ice = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState());
        var packed = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.PACKED_ICE.defaultBlockState());
        List<CryoBurst.Shard> shards = CryoBurst.sample(
                surfaces, dragon.getDragonStage(), dragon.getRandom()::nextDouble, heavy ? 0.55F : 0.32F);
        for (int i = 0; i < shards.size(); i++) {
            CryoBurst.Shard shard = shards.get(i);
            Vec3 p = shard.position();
            Vec3 v = shard.velocity();
            level.sendParticles(i % 2 == 0 ? ice : packed, p.x, p.y, p.z, 0, v.x, v.y, v.z, 1.0);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.SNOWFLAKE, p.x, p.y, p.z, 0, v.x * 0.30, 0.05, v.z * 0.30, 1.0);
            }
        }
        double bodyY = dragon.getY() + dragon.getBbHeight() * 0.45;
        level.sendParticles(ParticleTypes.ITEM_SNOWBALL, dragon.getX(), bodyY, dragon.getZ(), heavy ? 16 : 8,
                dragon.getBbWidth() * 0.4, dragon.getBbHeight() * 0.22, dragon.getBbWidth() * 0.4, 0.14);
        // Shake is sent only when the stage's shake strength is positive.
        if (CryoForm.crackShake(stage) > 0.0F) {
            PacketDistributor.sendToPlayersNear(level, null,
                    dragon.getX(), dragon.getY(), dragon.getZ(), heavy ? 56.0 : 40.0,
                    new ScreenShakePayload(
                            CryoForm.crackShake(stage), CryoForm.crackShakeTicks(stage)));
        }
        PacketDistributor.sendToPlayersNear(level, null,
                dragon.getX(), dragon.getY(), dragon.getZ(), 64.0,
                new CryoFxPayload(dragon.getId(), heavy ? CryoFxPayload.CRACK_2 : CryoFxPayload.CRACK_1, dragon.getRandom().nextLong()));
    }

    /**
     * Clears the armor pool and flag, then syncs. An HP break also tells the machine its armor
     * broke. RESET is silent, while other causes play break effects and apply the nova.
     */
    public static void endCryoArmor(MechaIceDragonEntity dragon, CryoBreakCause cause) {
        if (dragon.level().isClientSide) return;
        if (cause == CryoBreakCause.HP_BREAK) dragon.specials().breakArmor();
        setArmorHp(dragon, 0.0F);
        CryoArmor.set(dragon, false);
        if (cause != CryoBreakCause.RESET) {
            playCryoBreak(dragon, cause);
            applyCryoNova(dragon, cause);
        }
        sync(dragon, dragon);
    }

    /**
     * Targets are first gathered from the dragon's part query box grown by the nova reach, then
     * filtered by distance from each target's box center to the nearest part surface. That drops
     * candidates in the box corners beyond reach, as well as any without line of sight. Allies,
     * the dragon itself and riders sharing its vehicle are never hit.
     */
    private static void applyCryoNova(MechaIceDragonEntity dragon, CryoBreakCause cause) {
        if (!(dragon.level() instanceof ServerLevel level)) return;
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        float reach = CryoNova.reach(stage, cause);
        if (reach <= 0.0F) return;
        List<AABB> surfaces = IafDragonParts.surfaces(dragon);
        var query = IafDragonParts.queryBox(dragon);
        float damage = CryoNova.damage(stage, cause);
        int slowTicks = CryoNova.slowTicks(cause);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, query.inflate(reach),
                candidate -> candidate.isAlive() && candidate != dragon && !dragon.isAlliedTo(candidate)
                        && !candidate.isPassengerOfSameVehicle(dragon))) {
            if (CryoNova.distanceToSurfaces(target.getBoundingBox().getCenter(), surfaces) > reach) continue;
            if (!dragon.hasLineOfSight(target)) continue;
            // Damage and slowness are applied independently, so a cause with zero damage can still
            // slow, and one with zero slow ticks can still hurt.
            if (damage > 0.0F) {
                target.hurt(dragon.damageSources().freeze(), damage);
            }
            if (slowTicks > 0) {
                // Slowness is applied as non-ambient, with visible particles and an icon.
                target.addEffect(new MobEffectInstance(
                        MobEffects.MOVEMENT_SLOWDOWN,
                        slowTicks, CryoNova.slowAmplifier(cause), false, true, true));
            }
        }
    }

    /**
     * One-off cue for the start of an ice special: four layered sounds scaled from the start
     * volume plus a small frost climb.
     */
    private static void playIceStart(DragonBaseEntity dragon) {
        float volume = CryoForm.startVolume();
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.PLAYER_HURT_FREEZE), SoundSource.HOSTILE, volume, 0.72F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.POWDER_SNOW_BREAK), SoundSource.HOSTILE, volume * 0.85F, 0.55F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.AMETHYST_BLOCK_CHIME), SoundSource.HOSTILE, volume * 0.7F, 0.65F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.ARMOR_EQUIP_IRON.value()), SoundSource.HOSTILE, volume * 0.8F, 0.62F);
        spawnIceClimb(dragon, 10, 0.08);
    }

    /**
     * Effects play only on the pulse ticks CryoForm selects. Duration is held at 1 or more so
     * frostCount never receives zero. The rise grows with the tick, reaching 0.04 + 10 × 0.006 =
     * 0.10 at tick 10.
     */
    private static void playIceCharge(DragonBaseEntity dragon, int phaseTicks) {
        if (!(dragon.level() instanceof ServerLevel level)) return;
        if (!CryoForm.pulseTick(phaseTicks)) return;
        int duration = Math.max(1, SpecialMachine.iceChargeDuration());
        int frost = CryoForm.frostCount(phaseTicks, duration);
        spawnIceClimb(dragon, frost, 0.04 + phaseTicks * 0.006);
        // Sounds need both a pulse tick and a multiple of 4. Pitch climbs with the tick, reaching
        // 0.70 + 20 × 0.02 = 1.10 at tick 20.
        if (phaseTicks % 4 == 0) {
            level.playSound(null, dragon.blockPosition(),
                    MechaSounds.effect(SoundEvents.POWDER_SNOW_PLACE), SoundSource.HOSTILE, 1.35F,
                    0.70F + phaseTicks * 0.02F);
            level.playSound(null, dragon.blockPosition(),
                    MechaSounds.effect(SoundEvents.AMETHYST_BLOCK_STEP), SoundSource.HOSTILE, 0.90F,
                    0.80F + phaseTicks * 0.015F);
        }
    }

    /**
     * Armor-up cue: locked-in sounds, a dense frost climb and a screen shake of strength 1.8 for 8
     * ticks to players within 48 blocks.
     */
    private static void playArmorUp(DragonBaseEntity dragon) {
        float volume = CryoForm.lockVolume();
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.PLAYER_HURT_FREEZE), SoundSource.HOSTILE, volume, 0.50F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.GLASS_PLACE), SoundSource.HOSTILE, volume * 0.90F, 0.55F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.AMETHYST_BLOCK_BREAK), SoundSource.HOSTILE, volume, 0.70F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.ARMOR_EQUIP_DIAMOND.value()), SoundSource.HOSTILE, volume * 0.85F, 0.80F);
        spawnIceClimb(dragon, 36, 0.16);
        if (dragon.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersNear(level, null,
                    dragon.getX(), dragon.getY(), dragon.getZ(), 48.0,
                    new ScreenShakePayload(1.8F, 8));
        }
    }

    /**
     * Three particle layers around the body. Snowballs and clouds scale with count but have
     * floors: a count of 10 gives 10 snowflakes, max(4, 3) = 4 snowballs and max(3, 1) = 3 clouds.
     */
    private static void spawnIceClimb(DragonBaseEntity dragon, int count, double rise) {
        if (!(dragon.level() instanceof ServerLevel level)) return;
        double width = dragon.getBbWidth() * 0.55;
        double height = dragon.getBbHeight();
        level.sendParticles(ParticleTypes.SNOWFLAKE,
                dragon.getX(), dragon.getY() + height * 0.35, dragon.getZ(),
                count, width, height * 0.35, width, rise);
        level.sendParticles(ParticleTypes.ITEM_SNOWBALL,
                dragon.getX(), dragon.getY() + height * 0.20, dragon.getZ(),
                Math.max(4, count / 3), width * 0.8, height * 0.20, width * 0.8, rise * 0.6);
        level.sendParticles(ParticleTypes.CLOUD,
                dragon.getX(), dragon.getY() + 0.15, dragon.getZ(),
                Math.max(3, count / 6), width, 0.08, width, 0.01);
    }

    /**
     * Start cue for a lightning special: two sounds and a light spark burst.
     */
    private static void playLightningStart(DragonBaseEntity dragon) {
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.BEACON_POWER_SELECT), SoundSource.HOSTILE, 2.2F, 1.35F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.FIREWORK_ROCKET_TWINKLE), SoundSource.HOSTILE, 1.8F, 0.85F);
        spawnLightningBody(dragon, 12);
    }

    /**
     * Runs every third tick of the charge. Volume and pitch rise with the spark stage: stage 2
     * plays at volume 1.6 and pitch 1.14. Stage 3 and up adds a bolt impact.
     */
    private static void playLightningCharge(DragonBaseEntity dragon, int phaseTicks) {
        if (!(dragon.level() instanceof ServerLevel level)) return;
        if (phaseTicks % 3 != 0) return;
        int stage = LightningSparkPath.chargeStage(phaseTicks);
        spawnLightningBody(dragon,
                LightningSparkPath.bodySparkCount(SpecialPhase.LIGHTNING_CHARGE, stage));
        level.playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.FIREWORK_ROCKET_TWINKLE), SoundSource.HOSTILE,
                1.1F + stage * 0.25F, 0.9F + stage * 0.12F);
        if (stage >= 3) {
            level.playSound(null, dragon.blockPosition(),
                    MechaSounds.effect(SoundEvents.LIGHTNING_BOLT_IMPACT), SoundSource.HOSTILE, 0.7F, 1.6F);
        }
    }

    /**
     * Buff-on cue: thunder and impact sounds, a large spark burst and a shake of 2.2 for 8 ticks
     * within 48 blocks.
     */
    private static void playLightningUp(DragonBaseEntity dragon) {
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.TRIDENT_THUNDER.value()), SoundSource.HOSTILE, 2.6F, 1.15F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.LIGHTNING_BOLT_IMPACT), SoundSource.HOSTILE, 2.0F, 0.85F);
        spawnLightningBody(dragon, 28);
        if (dragon.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersNear(level, null,
                    dragon.getX(), dragon.getY(), dragon.getZ(), 48.0,
                    new ScreenShakePayload(2.2F, 8));
        }
    }

    /**
     * Buff-end cue, played on the tick LightningSparkPath reports the buff ended.
     */
    private static void playLightningDown(DragonBaseEntity dragon) {
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.LIGHTNING_BOLT_THUNDER), SoundSource.HOSTILE,
                LightningSparkPath.buffEndThunderVolume(), 0.75F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.BEACON_DEACTIVATE), SoundSource.HOSTILE, 2.2F, 0.85F);
        dragon.level().playSound(null, dragon.blockPosition(),
                MechaSounds.effect(SoundEvents.FIREWORK_ROCKET_BLAST), SoundSource.HOSTILE, 1.6F, 0.55F);
        spawnLightningBody(dragon, 16);
    }

    /**
     * A non-positive count emits nothing. Smaller layers derive from count with floors of 3 and 2.
     */
    private static void spawnLightningBody(DragonBaseEntity dragon, int count) {
        if (!(dragon.level() instanceof ServerLevel level) || count <= 0) return;
        double width = dragon.getBbWidth() * 0.55;
        double height = dragon.getBbHeight();
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                dragon.getX(), dragon.getY() + height * 0.45, dragon.getZ(),
                count, width, height * 0.35, width, 0.18);
        level.sendParticles(ParticleTypes.END_ROD,
                dragon.getX(), dragon.getY() + height * 0.55, dragon.getZ(),
                Math.max(3, count / 3), width * 0.35, height * 0.25, width * 0.35, 0.04);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                dragon.getX(), dragon.getY() + 0.08, dragon.getZ(),
                Math.max(2, count / 4), width, 0.04, width, 0.12);
    }

    /**
     * Presses when CryoAi judges the damage taken since the last clear large enough for this max
     * health while the machine is idle. The tracker clears only if the press really started. It
     * also clears when CryoAi says the damage has decayed, and it advances every call.
     */
    private static void tickIceAi(DragonBaseEntity dragon, IIxvaRa mecha, CryoHurtTracker tracker) {
        SpecialMachine specials = mecha.specials();
        if (CryoAi.shouldPress(specials.phase() == SpecialPhase.IDLE, tracker.damage, dragon.getMaxHealth())
                && tryPress(dragon, mecha)) {
            tracker.clear();
        }
        if (CryoAi.decay(dragon.getTarget() != null, tracker.ticksSinceHurt)) {
            tracker.clear();
        }
        tracker.tick();
    }

    /**
     * Needs an AI target. Line of sight holds if the block ray from head to the target's eyes
     * misses, or if the vanilla sight check passes. AiSpecialGate weighs kind, phase, breathing,
     * distance against the tier range, and sight. A refused press is simply retried next tick.
     */
    private static void tickRangedAi(DragonBaseEntity dragon, IIxvaRa mecha) {
        LivingEntity target = dragon.getTarget();
        if (target == null) return;
        int stage = MaterialRequirement.stageOf(dragon.getAgeInDays());
        double range = RangedSpecialRange.blocks(stage);
        double distance = dragon.distanceTo(target);
        HitResult clip = dragon.level().clip(new ClipContext(dragon.getHeadPosition(), target.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dragon));
        boolean lineOfSight = clip.getType() == HitResult.Type.MISS || dragon.hasLineOfSight(target);
        if (AiSpecialGate.canPress(mecha.specialKind(), mecha.specials().phase(), dragon.isBreathingFire(),
                distance, range, lineOfSight)) {
            tryPress(dragon, mecha);
        }
    }

    /**
     * Single place where the machine's phase, ticks and the given armor value reach synched data;
     * callers choose the armor value to write.
     */
    private static void writeSpecials(DragonBaseEntity dragon, IIxvaRa mecha, float armorHp) {
        Accessors accessors = accessors(dragon);
        dragon.getEntityData().set(accessors.phase(), mecha.specials().phase().ordinal());
        dragon.getEntityData().set(accessors.phaseTicks(), mecha.specials().phaseTicks());
        dragon.getEntityData().set(accessors.armorHp(), armorHp);
    }

    // Replays a freshly started machine tick by tick until it reaches the saved phase and tick count.
    private static void restoreFreshMachine(SpecialMachine machine, SpecialPhase phase, int phaseTicks) {
        // An IDLE save needs no replay. The replay starts as if the dragon was not breathing fire
        // and had no live rocket. It checks up to 1001 states, and if the saved state never
        // appears, the machine stays where the replay stopped.
        if (phase == SpecialPhase.IDLE || !machine.tryStart(false, false)) return;
        for (int i = 0; i <= MAX_RESTORE_TICKS; i++) {
            if (machine.phase() == phase && machine.phaseTicks() == phaseTicks) return;
            machine.tick();
        }
    }

    /**
     * Exact class lookup: a dragon whose class was never bound throws here on its first synced
     * read or write.
     */
    private static Accessors accessors(DragonBaseEntity dragon) {
        Accessors accessors = ACCESSORS.get(dragon.getClass());
        if (accessors == null) {
            throw new IllegalStateException("Special data was not defined for " + dragon.getClass().getName());
        }
        return accessors;
    }

    /**
     * The three synched fields every bound mecha class registers: phase ordinal, ticks spent in
     * that phase, and remaining cryo armor pool.
     */
    public record Accessors(
            EntityDataAccessor<Integer> phase,
            EntityDataAccessor<Integer> phaseTicks,
            EntityDataAccessor<Float> armorHp
    ) {
    }
}
