/*
 * Builds, steers and detonates a guided rocket fired by a MechaFireDragonEntity. The dragon arms
 * each rocket through configure, which stores the salvo id, index, payload flag and lock and
 * writes the lock into synced data. Each update resolves a lock position from a live tracked
 * entity, a server-side UUID lookup or the synced point, and steers toward it through
 * RocketGuidance on both sides. The server also republishes the lock and fires detonate on
 * proximity, stall or end of life, which runs the terrain blast, splash damage, particles, sound
 * and screen shake. Removal reports back to MechaSpecials once.
 */
package net.ixvara.ce.entity;

import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;

import java.util.UUID;

import net.ixvara.ce.assembly.MaterialRequirement;
import net.ixvara.ce.compat.iaf.IafDragonParts;
import net.ixvara.ce.data.MechaBalance;
import net.ixvara.ce.network.MechaNetwork;
import net.ixvara.ce.network.ScreenShakePayload;
import net.ixvara.ce.registry.MechaSounds;
import net.ixvara.ce.weapon.CryoNova;
import net.ixvara.ce.weapon.FireBurst;
import net.ixvara.ce.weapon.FireSalvoImpact;
import net.ixvara.ce.weapon.MechaSpecials;
import net.ixvara.ce.weapon.RocketGuidance;
import net.ixvara.ce.weapon.TargetSnapshot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.NotNull;

/**
 * One rocket of the fire dragon's salvo: a {@link ThrowableItemProjectile} steered
 * toward its lock every tick. The lock is replicated to clients so they steer the
 * same way; the rocket detonates on impact, when close to the lock, when it stops
 * closing range, or when its life runs out, and the owning dragon is notified once
 * it is removed.
 */
public final class MechaRocketEntity extends ThrowableItemProjectile {
    /**
     * Synced so detonate and both sides read the same value; every write clamps it to zero or
     * more, and FireSalvoImpact.payload uses it to pick the impact.
     */
    private static final EntityDataAccessor<Integer> ROCKET_INDEX =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135028_);
    /**
     * When true, detonate adds the block explosion, the Ice and Fire area destruction and ignition
     * on top of the splash damage.
     */
    private static final EntityDataAccessor<Boolean> TERRAIN_PAYLOAD =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135035_);
    /** Tracked entity id to chase, or 0 to follow the fixed point below. */
    private static final EntityDataAccessor<Integer> TARGET_NET_ID =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135028_);
    /** Replicated lock point, used when no tracked entity is alive. */
    private static final EntityDataAccessor<Float> LOCK_X =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Coordinates are kept as floats, so publishLock narrows doubles and resolveTargetPosition
     * widens them back.
     */
    private static final EntityDataAccessor<Float> LOCK_Y =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LOCK_Z =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135029_);
    /** Default damage calculator for the rocket's block-breaking explosion. */
    private static final ExplosionDamageCalculator BLOCKS_ONLY = new ExplosionDamageCalculator();

    /**
     * The rocket index and payload flag use inline string keys instead, which save and load must
     * spell the same way.
     */
    private static final String SALVO_ID_TAG = "SalvoId";
    private static final String AGE_TAG = "GuidanceAge";
    private static final String TARGET_TAG = "Target";

    /**
     * Handed back to MechaSpecials.onRocketGone so the dragon can tell which salvo lost a rocket;
     * persisted across save and load.
     */
    private long salvoId;
    /**
     * Counts updates since arming and drives the launcher-clearing window, the spread phase and
     * the life limit; the first steering call sees 1.
     */
    private int guidanceAge;
    /**
     * A fixed-point snapshot until configure or load replaces it.
     */
    private TargetSnapshot target = TargetSnapshot.at(Vec3.f_82478_);
    /**
     * Stops a second detonation in the same tick, for example when an impact and the proximity
     * test both fire.
     */
    private boolean detonated;
    /**
     * Held only in memory, not in the saved tag.
     */
    private boolean ownerNotified;
    /** Previous distance to the lock, for the close-and-stall test. */
    private double lastRange = Double.POSITIVE_INFINITY;
    /** Consecutive ticks the distance failed to shrink. */
    private int stallTicks;

    /**
     * Does no arming; configure or load must follow, or guidance steers at the default snapshot
     * and the zeroed synced lock.
     */
    public MechaRocketEntity(EntityType<? extends MechaRocketEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Keeps rocket explosions away from entities unless the balance lets the blast
     * damage them; the splash damage is applied separately.
     */
    @SubscribeEvent
    public static void keepRocketBlastToBlocks(ExplosionEvent.Detonate event) {
        // Every explosion passes through here; only those whose m_253049_ value is a rocket lose
        // their entity list, so blocks still break while applyFollowerSplash deals the damage.
        if (event.getExplosion().m_253049_() instanceof MechaRocketEntity
                && !FireBurst.damagesEntities()) {
            event.getAffectedEntities().clear();
        }
    }

    @Override
    protected void m_8097_() {
        // Parent entries come first so the rocket's six synced entries join an already built set.
        super.m_8097_();
        this.f_19804_.m_135372_(ROCKET_INDEX, 0);
        this.f_19804_.m_135372_(TERRAIN_PAYLOAD, false);
        this.f_19804_.m_135372_(TARGET_NET_ID, 0);
        this.f_19804_.m_135372_(LOCK_X, 0F);
        this.f_19804_.m_135372_(LOCK_Y, 0F);
        this.f_19804_.m_135372_(LOCK_Z, 0F);
    }

    /**
     * Arm the rocket: set its owner, salvo id, index, payload flag, lock and launch
     * velocity, then replicate the lock to clients.
     */
    public void configure(MechaFireDragonEntity owner, long salvoId, int index,
                          boolean terrainPayload, TargetSnapshot target, Vec3 velocity) {
        // Owner is set first; isShooterFamily, detonate and notifyOwnerOnce read it back and only
        // act when it is a MechaFireDragonEntity.
        m_5602_(owner);
        this.salvoId = salvoId;
        this.f_19804_.m_135381_(ROCKET_INDEX, Math.max(0, index));
        this.f_19804_.m_135381_(TERRAIN_PAYLOAD, terrainPayload);
        // Without a snapshot the rocket locks on the point its launch heading reaches at full
        // speed over its lifetime, so it flies straight on.
        MechaBalance.FireSalvo config = fireSalvoConfig();
        // Example: speed 1.5 and lifeTicks 40 with a heading along +Z lock 60 blocks ahead;
        // Math.max(1, ...) keeps a zero or negative life from putting the lock on the launch
        // point.
        this.target = target == null
                ? TargetSnapshot.at(m_20182_().m_82549_(velocity.m_82541_()
                        .m_82490_(config.speed() * Math.max(1, config.lifeTicks()))))
                : target;
        // resolveNetId gives 0 on the client or when the snapshot's entity is missing or dead, and
        // the position is written regardless so clients always have a fallback point.
        publishLock(this.target.position(), resolveNetId(this.target));
        m_20256_(velocity);
        // Load sets the same flag again, so a restored rocket behaves like a freshly armed one.
        m_20242_(true);
    }

    public int rocketIndex() {
        return this.f_19804_.m_135370_(ROCKET_INDEX);
    }

    public boolean hasTerrainPayload() {
        return this.f_19804_.m_135370_(TERRAIN_PAYLOAD);
    }

    @Override
    protected @NotNull Item m_7881_() {
        return Items.f_42613_;
    }

    @Override
    public void m_8119_() {
        // Incremented before steering and before the life check below.
        this.guidanceAge++;
        MechaBalance.FireSalvo config = fireSalvoConfig();

        // Steer toward the lock with the configured turn rate and speed. Runs on
        // both sides so clients follow the same path.
        Vec3 lock = resolveTargetPosition();
        // The steered velocity is set before the inherited update runs, so the move this tick
        // already follows the new heading.
        m_20256_(RocketGuidance.tick(m_20182_(), m_20184_(), lock,
                config.turnDegreesPerTick(), config.speed(), this.guidanceAge, config.spreadTicks()));
        this.f_19812_ = true;

        super.m_8119_();
        // If the inherited update removed the rocket, as an impact that detonated does, stop so no
        // trail or second detonation follows.
        if (m_213877_()) {
            return;
        }

        // Exhaust particles trailing behind the heading.
        Vec3 motion = m_20184_();
        // Trail origin sits 0.85 behind the heading; when the squared speed is below 1.0E-6 a
        // fixed offset is used instead of normalizing a near-zero vector.
        Vec3 back = motion.m_82556_() < 1.0E-6 ? new Vec3(0, 0.2, 0) : motion.m_82541_().m_82490_(-0.85);
        Vec3 exhaust = m_20182_().m_82549_(back);
        // Client side spawns local particles every update; the last one is limited to even values
        // of the entity's tick counter.
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 3; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123744_, exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_,
                        back.f_82479_ * 0.18, back.f_82480_ * 0.18, back.f_82481_ * 0.18);
            }
            this.m_9236_().m_7106_(ParticleTypes.f_123755_, exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_,
                    back.f_82479_ * 0.08, back.f_82480_ * 0.08, back.f_82481_ * 0.08);
            for (int i = 0; i < FireBurst.flightLavaPerTick(); i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123756_,
                        exhaust.f_82479_ + (this.f_19796_.m_188500_() - 0.5) * 0.35,
                        exhaust.f_82480_ + (this.f_19796_.m_188500_() - 0.5) * 0.25,
                        exhaust.f_82481_ + (this.f_19796_.m_188500_() - 0.5) * 0.35,
                        0, 0, 0);
            }
            if ((this.f_19797_ & 1) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123800_, exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_,
                        0, 0, 0);
            }
        } else if (this.m_9236_() instanceof ServerLevel server
                && (this.guidanceAge & 1) == 0) {
            // Server-sent trail, every other tick.
            spray(server, ParticleTypes.f_123756_, exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_,
                    FireBurst.flightLavaPerTick(),
                    0.2, 0.12, 0.2, 0.0);
            spray(server, ParticleTypes.f_123800_, exhaust.f_82479_, exhaust.f_82480_, exhaust.f_82481_,
                    2, 0.12, 0.06, 0.12, 0.0);
        }

        // Proximity and stall detonation run server-side only.
        Vec3 desired = lock.m_82546_(m_20182_());
        if (!this.m_9236_().f_46443_) {
            // Keep the tracked id only while that entity is alive.
            Entity tracked = this.m_9236_().m_6815_(this.f_19804_.m_135370_(TARGET_NET_ID));
            // A dead or vanished tracked entity drops to 0, and because lock is the last resolved
            // eye position, clients keep flying toward where it last was.
            int netLock = tracked instanceof LivingEntity living && living.m_6084_() ? tracked.m_19879_() : 0;
            publishLock(lock, netLock);
            // Detonate when close to the lock, or when the distance has stopped
            // shrinking for several ticks after the spread phase.
            double range = desired.m_82553_();
            // lastRange starts at positive infinity, so the first comparison is against no earlier
            // range.
            if (RocketGuidance.stalling(this.lastRange, range)) {
                this.stallTicks++;
            } else {
                this.stallTicks = 0;
            }
            this.lastRange = range;
            // Example: with spreadTicks 6, stall detonation is allowed from age 9 and needs eight
            // straight stalling updates; the proximity radius is 3.5 blocks.
            if (RocketGuidance.inProximity(desired, 3.5)
                    || (this.guidanceAge > config.spreadTicks() + 2 && this.stallTicks >= 8)) {
                detonate();
                return;
            }
        }
        // Runs on both sides; on the client detonate skips all server work and only removes the
        // rocket. A life of zero or less ends after the first update.
        if (this.guidanceAge >= Math.max(1, config.lifeTicks())) {
            detonate();
        }
    }

    /**
     * Eye position of the live tracked entity; otherwise, on the server, the
     * snapshot's entity looked up by UUID; otherwise the replicated lock point.
     */
    private Vec3 resolveTargetPosition() {
        int id = this.f_19804_.m_135370_(TARGET_NET_ID);
        // An id of 0 means a fixed point, so no lookup is made.
        Entity tracked = id != 0 ? this.m_9236_().m_6815_(id) : null;
        if (tracked instanceof LivingEntity living && living.m_6084_()) {
            // Aims at the eye position rather than the feet.
            return living.m_146892_();
        }
        // Fall back to the UUID lookup and re-publish its network id when found.
        if (this.m_9236_() instanceof ServerLevel server
                && this.target.entityId().isPresent()) {
            Entity byUuid = server.m_8791_(this.target.entityId().get());
            if (byUuid instanceof LivingEntity living && living.m_6084_()) {
                // Only the id is written here; the coordinates follow through publishLock on the
                // next server check.
                this.f_19804_.m_135381_(TARGET_NET_ID, living.m_19879_());
                return living.m_146892_();
            }
        }
        return new Vec3(this.f_19804_.m_135370_(LOCK_X),
                this.f_19804_.m_135370_(LOCK_Y), this.f_19804_.m_135370_(LOCK_Z));
    }

    /** Tracked network id for an entity-locked snapshot, or 0 (fixed point). */
    private int resolveNetId(TargetSnapshot snapshot) {
        // Clients always get 0 and so depend on the id the server writes.
        if (this.m_9236_() instanceof ServerLevel server
                && !snapshot.entityId().isEmpty()) {
            Entity e = server.m_8791_(snapshot.entityId().get());
            return e instanceof LivingEntity living && living.m_6084_() ? living.m_19879_() : 0;
        }
        return 0;
    }

    /**
     * Called on arming, on load and every server update, always writing all four synced entries
     * together.
     */
    private void publishLock(Vec3 pos, int netId) {
        this.f_19804_.m_135381_(TARGET_NET_ID, netId);
        this.f_19804_.m_135381_(LOCK_X, (float) pos.f_82479_);
        this.f_19804_.m_135381_(LOCK_Y, (float) pos.f_82480_);
        this.f_19804_.m_135381_(LOCK_Z, (float) pos.f_82481_);
    }

    @Override
    protected boolean m_5603_(@NotNull Entity entity) {
        // Hit no entities while the rocket is still clearing the launcher.
        if (RocketGuidance.stillClearing(this.guidanceAge)) {
            return false;
        }
        if (!super.m_5603_(entity)) {
            return false;
        }
        // A null shooter makes isShooterFamily return false, so the hit is allowed.
        Entity shooter = m_19749_();
        return !isShooterFamily(shooter, entity);
    }

    @Override
    protected void m_6532_(@NotNull HitResult result) {
        // While clearing the launcher, ignore entity hits and any hit inside the
        // shooter's slightly inflated bounding box.
        if (RocketGuidance.stillClearing(this.guidanceAge)) {
            // During clearing all entity hits are dropped; block hits are dropped only inside the
            // shooter's box inflated by 1.5.
            if (result.m_6662_() == HitResult.Type.ENTITY) {
                return;
            }
            Entity shooter = m_19749_();
            if (shooter != null && shooter.m_20191_().m_82400_(1.5).m_82390_(result.m_82450_())) {
                return;
            }
        }
        // Hits on the shooter's own side are ignored at every age, and the rocket flies on.
        if (result instanceof EntityHitResult entityHit && isShooterFamily(m_19749_(), entityHit.m_82443_())) {
            return;
        }
        // The inherited handling runs before detonate removes the rocket.
        super.m_6532_(result);
        detonate();
    }

    /**
     * Whether the hit entity is allied to the shooter, rides the same vehicle,
     * rides the shooter, or is one of the shooter's dragon parts.
     */
    private static boolean isShooterFamily(Entity shooter, Entity hit) {
        // A missing shooter or hit entity counts as unrelated.
        if (shooter == null || hit == null) {
            return false;
        }
        if (shooter.m_7307_(hit) || hit.m_20365_(shooter)) {
            return true;
        }
        if (hit.m_20202_() == shooter) {
            return true;
        }
        // Catches the separate part entities of a multi-part dragon, which the checks above do
        // not.
        return IafDragonParts.isPartOf(shooter, hit);
    }

    private void detonate() {
        // Returns early once detonated or removed, so effects and damage happen at most once.
        if (this.detonated || m_213877_()) {
            return;
        }
        this.detonated = true;
        // Only the server with a dragon owner runs effects; any other case just removes the
        // rocket.
        if (!this.m_9236_().f_46443_
                && m_19749_() instanceof MechaFireDragonEntity owner) {
            // Radius and damage come from the rocket index and the owner's stage, derived from its
            // age in days.
            FireSalvoImpact.Payload payload = FireSalvoImpact.payload(
                    rocketIndex(), MaterialRequirement.stageOf(owner.getAgeInDays()));
            if (hasTerrainPayload() && this.m_9236_() instanceof ServerLevel server) {
                // The blast uses BLOCKS_ONLY and FireBurst.blockRadius; keepRocketBlastToBlocks
                // strips its entity list unless FireBurst.damagesEntities allows it.
                server.m_254877_(this, this.m_269291_().m_269036_(this, owner),
                        BLOCKS_ONLY, this.m_20185_(),
                        this.m_20186_(), this.m_20189_(), FireBurst.blockRadius(), false,
                        Level.ExplosionInteraction.TNT);
            }
            if (hasTerrainPayload()) {
                // A second block pass through Ice and Fire's breath destruction at the rocket's
                // block position, followed by ignition at the exact point.
                IafDragonDestructionManager.destroyAreaBreath(
                        this.m_9236_(), BlockPos.m_274446_(this.m_20182_()), owner);
                FireBurst.ignite(this.m_9236_(), this.m_20182_());
            }
            // Splash damage applies with or without the terrain payload.
            applyFollowerSplash(owner, payload);

            if (this.m_9236_() instanceof ServerLevel server) {
                // The payload radius scales particle spread and counts below.
                float radius = payload.radius();
                // Explosion sprite particles only when the vanilla sprite is in use.
                if (FireBurst.usesVanillaExplosionSprite()) {
                    spray(server, ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0, 0, 0, 0);
                    spray(server, ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 8,
                            radius * 0.12, radius * 0.12, radius * 0.12, 0.08);
                }
                spray(server, ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0, 0, 0, 0);
                spray(server, ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        FireBurst.flameCount(radius),
                        radius * 0.22, radius * 0.18, radius * 0.22, 0.28);
                spray(server, ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        FireBurst.lavaCount(radius), radius * 0.28, 0.2, radius * 0.28, 0);
                spray(server, ParticleTypes.f_123802_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        FireBurst.lavaCount(radius) / 2, radius * 0.22, 0.08, radius * 0.22, 0);
                server.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        FireBurst.smokeCount(radius), radius * 0.28, radius * 0.2, radius * 0.28, 0.08);
                server.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(),
                        FireBurst.smokeCount(radius) / 2, radius * 0.20, 0.15, radius * 0.20, 0.02);
                // Ring points sit at 0.55 of the radius; with a count of 0 the offsets act as a
                // velocity, so each flame and ember moves outward from its own point.
                for (Vec3 ring : FireBurst.ring(radius * 0.55, FireBurst.ringPoints(radius))) {
                    server.m_8767_(ParticleTypes.f_123744_, this.m_20185_() + ring.f_82479_, this.m_20186_() + 0.1,
                            this.m_20189_() + ring.f_82481_, 0, ring.f_82479_ * 0.08, 0.04, ring.f_82481_ * 0.08, 1);
                    server.m_8767_(ParticleTypes.f_123762_, this.m_20185_() + ring.f_82479_, this.m_20186_() + 0.05,
                            this.m_20189_() + ring.f_82481_, 0, ring.f_82479_ * 0.04, 0.02, ring.f_82481_ * 0.04, 1);
                }
                server.m_5594_(null, this.m_20183_(), MechaSounds.effect(SoundEvents.f_11928_), SoundSource.HOSTILE, 3.6F, 0.48F);
                server.m_5594_(null, this.m_20183_(), MechaSounds.effect(SoundEvents.f_11923_), SoundSource.HOSTILE, 1.8F, 0.55F);
                // Screen shake reaches players within 96 blocks of the impact.
                MechaNetwork.sendToPlayersNear(server, null, this.m_20185_(), this.m_20186_(), this.m_20189_(), 96.0,
                        new ScreenShakePayload(4.0F, 14));
            }
        }
        // Removal comes last and passes through the removal override, which notifies the owner.
        m_146870_();
    }

    /** Sends forced particles to every player within 128 blocks of the point. */
    private static void spray(ServerLevel server, ParticleOptions particle,
                              double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : server.m_6907_()) {
            // 16384 is 128 squared, so the test compares squared distance and needs no square
            // root.
            if (player.m_20275_(x, y, z) > 16384.0) {
                continue;
            }
            // Sent per player with the force flag set.
            server.m_8624_(player, particle, true, x, y, z, count, dx, dy, dz, speed);
        }
    }

    private void applyFollowerSplash(MechaFireDragonEntity owner, FireSalvoImpact.Payload payload) {
        double radius = payload.radius();
        // The search box is the rocket's box inflated by the radius; the owner, its allies and
        // entities riding it are excluded.
        for (LivingEntity living : this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(radius),
                candidate -> candidate.m_6084_()
                        && candidate != owner
                        && !owner.m_7307_(candidate)
                        && !candidate.m_20365_(owner))) {
            // Distance runs to the nearest point of the target's box, so large targets take damage
            // near full strength.
            double distance = Math.sqrt(CryoNova.distanceToBoxSquared(living.m_20191_(), this.m_20182_()));
            float damage = FireSalvoImpact.falloffDamage(payload.damage(), distance, radius);
            if (damage <= 0F) {
                continue;
            }
            // Ignition follows only when the hurt call returns true and
            // FireSalvoImpact.shouldIgnite approves the target.
            if (living.m_6469_(this.m_269291_().m_269299_(this, owner), damage)
                    && FireSalvoImpact.shouldIgnite(living.m_5825_())) {
                living.m_20254_(FireSalvoImpact.igniteSeconds());
            }
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Every removal path tells the owning dragon, once.
        notifyOwnerOnce();
        // The owner is notified before the inherited removal runs.
        super.m_142687_(reason);
    }

    private void notifyOwnerOnce() {
        // Client copies never notify; only the server's flag matters.
        if (this.ownerNotified || this.m_9236_().f_46443_) {
            return;
        }
        this.ownerNotified = true;
        if (m_19749_() instanceof MechaFireDragonEntity owner) {
            MechaSpecials.onRocketGone(owner, this.salvoId);
        }
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        // Parent data is written first, then the rocket's own keys.
        super.m_7380_(tag);
        tag.m_128356_(SALVO_ID_TAG, this.salvoId);
        tag.m_128405_(AGE_TAG, this.guidanceAge);
        CompoundTag targetTag = new CompoundTag();
        this.target.save(targetTag);
        tag.m_128365_(TARGET_TAG, targetTag);
        tag.m_128405_("RocketIndex", rocketIndex());
        tag.m_128379_("TerrainPayload", hasTerrainPayload());
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        this.salvoId = tag.m_128454_(SALVO_ID_TAG);
        // A negative stored age is clamped to 0.
        this.guidanceAge = Math.max(0, tag.m_128451_(AGE_TAG));
        // Without a saved target the default fixed-point snapshot stays.
        if (tag.m_128441_(TARGET_TAG)) {
            this.target = TargetSnapshot.load(tag.m_128469_(TARGET_TAG));
        }
        this.f_19804_.m_135381_(ROCKET_INDEX, Math.max(0, tag.m_128451_("RocketIndex")));
        this.f_19804_.m_135381_(TERRAIN_PAYLOAD, tag.m_128471_("TerrainPayload"));
        // The entity may not be loaded yet, leaving the id at 0; the UUID fallback in
        // resolveTargetPosition picks it up once it appears.
        publishLock(this.target.position(), resolveNetId(this.target));
        m_20242_(true);
    }

    /**
     * Falls back to FireSalvo.DEFAULT when no balance or no specials section is active. Read on
     * every update and in configure, so a balance change reaches rockets already in flight.
     */
    private static MechaBalance.FireSalvo fireSalvoConfig() {
        MechaBalance balance = MechaBalance.active();
        return balance == null || balance.specials() == null
                ? MechaBalance.FireSalvo.DEFAULT
                : balance.specials().fireSalvo();
    }
}
