/*
 * A guided rocket fired by a MechaFireDragonEntity, steered each tick toward a lock point and
 * detonated on impact, proximity, stalling or end of life. configure sets the owner, index,
 * payload flag and lock, and publishes the lock into synced data so clients steer toward the same
 * point. Each tick resolves the lock (tracked live entity, else the snapshot's entity, else the
 * published coordinates), passes it to RocketGuidance, and on the server checks range for
 * detonation. detonate runs at most once: it applies the owner's stage payload, sends effects,
 * then discards the rocket, and removal notifies the owner once. Salvo id, age, target, index and
 * payload flag are kept in saved data.
 */
package net.ixvara.original.entity;

import com.github.alexthe666.iceandfire.entity.IafDragonDestructionManager;

import java.util.List;

import net.ixvara.original.assembly.MaterialRequirement;
import net.ixvara.original.compat.iaf.IafDragonParts;
import net.ixvara.original.data.MechaBalance;
import net.ixvara.original.network.MechaNetwork;
import net.ixvara.original.network.ScreenShakePayload;
import net.ixvara.original.registry.MechaSounds;
import net.ixvara.original.weapon.CryoNova;
import net.ixvara.original.weapon.FireBurst;
import net.ixvara.original.weapon.FireSalvoImpact;
import net.ixvara.original.weapon.MechaSpecials;
import net.ixvara.original.weapon.RocketGuidance;
import net.ixvara.original.weapon.TargetSnapshot;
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
 * Guided salvo rocket. Flies without gravity under turn-limited guidance toward
 * its locked target position. On impact: block explosion, Ice and Fire dragon
 * destruction, fire ignition ({@link net.ixvara.original.weapon.FireBurst})
 * and falloff splash damage to nearby non-allied entities.
 */
public final class MechaRocketEntity extends ThrowableItemProjectile {

    /**
     * Launch index within the salvo, clamped to at least 0 wherever it is written; detonate passes
     * it to FireSalvoImpact.payload.
     */
    private static final EntityDataAccessor<Integer> ROCKET_INDEX =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Gates the block explosion, dragon destruction and ignition in detonate; the splash damage
     * does not depend on it.
     */
    private static final EntityDataAccessor<Boolean> TERRAIN_PAYLOAD =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135035_);
    /** Preferred lock target's entity id (0 = use the lock position). */
    private static final EntityDataAccessor<Integer> TARGET_NET_ID =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The lock point is synced as three floats, so clients and server steer at the same point with
     * float precision; resolveTargetPosition falls back to these.
     */
    private static final EntityDataAccessor<Float> LOCK_X =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LOCK_Y =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LOCK_Z =
            SynchedEntityData.m_135353_(MechaRocketEntity.class, EntityDataSerializers.f_135029_);

    /** Default calculator; entity damage is filtered in keepRocketBlastToBlocks. */
    private static final ExplosionDamageCalculator BLOCKS_ONLY = new ExplosionDamageCalculator();

    private static final String SALVO_ID_TAG = "SalvoId";
    private static final String AGE_TAG = "GuidanceAge";
    private static final String TARGET_TAG = "Target";

    /**
     * Passed back to the owner in notifyOwnerOnce so it can tell which salvo lost a rocket.
     */
    private long salvoId;
    /**
     * Ticks since launch, counted up at the start of each tick and saved; it drives guidance
     * spread, the clearing window and the life limit.
     */
    private int guidanceAge;
    /**
     * Origin until configure or load replaces it.
     */
    private TargetSnapshot target = TargetSnapshot.at(Vec3.f_82478_);
    /**
     * Set on the first detonate so a second impact or lifetime check in the same or a later tick
     * does nothing.
     */
    private boolean detonated;
    private boolean ownerNotified;
    /**
     * Starts at infinity so the first range sample has nothing to stall against; it is not saved,
     * so stall tracking restarts after a reload.
     */
    private double lastRange = Double.POSITIVE_INFINITY;
    /**
     * Consecutive server ticks that RocketGuidance.stalling reported; any other tick resets it to
     * 0.
     */
    private int stallTicks;

    public MechaRocketEntity(EntityType<? extends MechaRocketEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Clears the affected entities of rocket explosions unless FireBurst allows
     * explosion damage to entities.
     */
    @SubscribeEvent
    public static void keepRocketBlastToBlocks(ExplosionEvent.Detonate event) {
        // detonate passes the rocket itself as the explosion source, which is how its blasts are
        // recognised here; other explosions are left alone.
        if (event.getExplosion().m_253049_() instanceof MechaRocketEntity
                && !FireBurst.damagesEntities()) {
            event.getAffectedEntities().clear();
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults stand until configure or load writes real values; a TARGET_NET_ID of 0 means no
        // tracked entity.
        this.f_19804_.m_135372_(ROCKET_INDEX, 0);
        this.f_19804_.m_135372_(TERRAIN_PAYLOAD, false);
        this.f_19804_.m_135372_(TARGET_NET_ID, 0);
        this.f_19804_.m_135372_(LOCK_X, 0F);
        this.f_19804_.m_135372_(LOCK_Y, 0F);
        this.f_19804_.m_135372_(LOCK_Z, 0F);
    }

    public void configure(MechaFireDragonEntity owner, long salvoId, int rocketIndex,
                          boolean terrainPayload, TargetSnapshot target, Vec3 launchVelocity) {
        // The owner is set first so later owner lookups in hit checks, detonate and
        // notifyOwnerOnce see the dragon.
        m_5602_(owner);
        this.salvoId = salvoId;
        this.f_19804_.m_135381_(ROCKET_INDEX, Math.max(0, rocketIndex));
        this.f_19804_.m_135381_(TERRAIN_PAYLOAD, terrainPayload);
        // Without a snapshot the lock is where the launch heading reaches at full speed over the
        // rocket's lifetime, so it flies straight on.
        MechaBalance.FireSalvo config = fireSalvoConfig();
        // Worked example: with speed 1.5 and lifeTicks 40, the fallback lock is 60 blocks ahead
        // along the normalised launch velocity; the max(1, …) keeps that distance above zero when
        // lifeTicks is 0 or negative.
        this.target = target != null ? target : TargetSnapshot.at(m_20182_().m_82549_(launchVelocity.m_82541_()
                .m_82490_(config.speed() * Math.max(1, config.lifeTicks()))));
        // The net id is 0 on a client, for a positional snapshot or when the snapshot's entity is
        // missing or dead.
        publishLock(this.target.position(), resolveNetId(this.target));
        m_20256_(launchVelocity);
        this.m_20242_(true); // rockets fly straight, never arc
    }

    /** Stable launch index. */
    public int rocketIndex() {
        // Reads the synced value, so clients see the same index the server set.
        return f_19804_.m_135370_(ROCKET_INDEX);
    }

    public boolean hasTerrainPayload() {
        return f_19804_.m_135370_(TERRAIN_PAYLOAD);
    }

    @NotNull
    @Override
    protected Item m_7881_() {
        return Items.f_42613_;
    }

    @Override
    public void m_8119_() {
        // Counted before guidance so the first tick runs with age 1.
        guidanceAge++;
        MechaBalance.FireSalvo config = fireSalvoConfig();

        Vec3 lock = resolveTargetPosition();
        // Velocity is recomputed from the current position and motion every tick, turn-limited by
        // the config, before the parent tick moves the rocket.
        Vec3 velocity = RocketGuidance.tick(m_20182_(), m_20184_(), lock,
                config.turnDegreesPerTick(), config.speed(), guidanceAge, config.spreadTicks());
        this.m_20256_(velocity);
        // Marks the new motion as changed so it is sent to tracking clients.
        this.f_19812_ = true;

        super.m_8119_();
        // The parent tick may have processed a hit that detonated and discarded the rocket, so
        // nothing further runs.
        if (m_213877_()) {
            return;
        }

        // Exhaust trail behind the rocket.
        Vec3 v = m_20184_();
        // The nozzle sits 0.85 blocks behind along the heading; near-zero motion (squared length
        // under 1e-6) cannot be normalised, so a small upward offset of 0.2 is used instead.
        Vec3 back = v.m_82556_() < 1.0E-6 ? new Vec3(0, 0.2D, 0) : v.m_82541_().m_82490_(-0.85D);
        Vec3 nozzle = m_20182_().m_82549_(back);
        // Clients spawn the trail locally every tick; the server branch below sends forced
        // particles only on even guidance ticks.
        if (m_9236_().f_46443_) {
            for (int i = 0; i < 3; i++) {
                m_9236_().m_7106_(ParticleTypes.f_123744_, nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                        back.f_82479_ * 0.18, back.f_82480_ * 0.18, back.f_82481_ * 0.18);
            }
            m_9236_().m_7106_(ParticleTypes.f_123755_, nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                    back.f_82479_ * 0.08, back.f_82480_ * 0.08, back.f_82481_ * 0.08);
            // local lava trail
            for (int i = 0; i < FireBurst.flightLavaPerTick(); i++) {
                m_9236_().m_7106_(ParticleTypes.f_123756_, nozzle.f_82479_ + (f_19796_.m_188500_() - 0.5) * 0.35,
                        nozzle.f_82480_ + (f_19796_.m_188500_() - 0.5) * 0.25,
                        nozzle.f_82481_ + (f_19796_.m_188500_() - 0.5) * 0.35, 0, 0, 0);
            }
            // Every other tick, by the entity's tick count.
            if ((f_19797_ & 1) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123800_, nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                        0, 0, 0);
            }
        } else if (m_9236_() instanceof ServerLevel serverLevel && (guidanceAge & 1) == 0) {
            spray(serverLevel, ParticleTypes.f_123756_, nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                    FireBurst.flightLavaPerTick(), 0.2D, 0.12D, 0.2D, 0.0D);
            spray(serverLevel, ParticleTypes.f_123800_, nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                    2, 0.12D, 0.06D, 0.12D, 0.0D);
        }

        // Impact / proximity: server decides; clients only mirror via synced data.
        Vec3 toLock = lock.m_82546_(m_20182_());
        // Only the server updates the lock and decides proximity and stall detonation; clients
        // read the result from synced data.
        if (!m_9236_().f_46443_) {
            Entity tracked = m_9236_().m_6815_(f_19804_.m_135370_(TARGET_NET_ID));
            // If the tracked entity died or is gone, 0 is published, so later ticks fly to the
            // last lock coordinates instead of chasing it.
            int netId = (tracked instanceof LivingEntity living && living.m_6084_()) ? tracked.m_19879_() : 0;
            // Republishing each tick keeps the synced lock on a moving target's current eye
            // position.
            publishLock(lock, netId);
            double range = toLock.m_82553_();
            if (RocketGuidance.stalling(lastRange, range)) {
                stallTicks++;
            } else {
                stallTicks = 0;
            }
            lastRange = range;
            // Stall detonation waits for the spread phase plus two ticks; for example, with
            // spreadTicks 5 it can first fire at age 8, after eight stalled ticks in a row.
            if (RocketGuidance.inProximity(toLock, 3.5)
                    || (guidanceAge > config.spreadTicks() + 2 && stallTicks >= 8)) {
                detonate();
                return;
            }
        }
        // The life limit runs on both sides; on a client detonate only discards the rocket
        // locally, since all effects are server-only.
        if (guidanceAge >= Math.max(1, config.lifeTicks())) {
            detonate();
        }
    }

    /**
     * Tries the synced net id first because that lookup also works on clients; the UUID lookup is
     * server-only.
     */
    private Vec3 resolveTargetPosition() {
        int netId = f_19804_.m_135370_(TARGET_NET_ID);
        Entity tracked = netId != 0 ? m_9236_().m_6815_(netId) : null;
        if (tracked instanceof LivingEntity living && living.m_6084_()) {
            return living.m_146892_();
        }
        if (m_9236_() instanceof ServerLevel serverLevel && target.entityId().isPresent()) {
            Entity entity = serverLevel.m_8791_(target.entityId().get());
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                // Caches the live entity's net id so later ticks and clients can find it without
                // the UUID lookup.
                f_19804_.m_135381_(TARGET_NET_ID, living.m_19879_());
                return living.m_146892_();
            }
        }
        // Fall back to the last published lock position
        return new Vec3(f_19804_.m_135370_(LOCK_X), f_19804_.m_135370_(LOCK_Y), f_19804_.m_135370_(LOCK_Z));
    }

    /**
     * Returns 0 on a client, for a snapshot with no entity, or when the entity is not loaded or
     * not alive.
     */
    private int resolveNetId(TargetSnapshot snapshot) {
        if (m_9236_() instanceof ServerLevel serverLevel && !snapshot.entityId().isEmpty()) {
            Entity entity = serverLevel.m_8791_(snapshot.entityId().get());
            return (entity instanceof LivingEntity living && living.m_6084_()) ? entity.m_19879_() : 0;
        }
        return 0;
    }

    /**
     * Writes the id and all three coordinates together so clients never pair a new id with an old
     * position.
     */
    private void publishLock(Vec3 pos, int netId) {
        f_19804_.m_135381_(TARGET_NET_ID, netId);
        f_19804_.m_135381_(LOCK_X, (float) pos.f_82479_);
        f_19804_.m_135381_(LOCK_Y, (float) pos.f_82480_);
        f_19804_.m_135381_(LOCK_Z, (float) pos.f_82481_);
    }

    @Override
    protected boolean m_5603_(@NotNull Entity entity) {
        // No entity can be hit while the rocket is still leaving the shooter, even non-allies.
        if (RocketGuidance.stillClearing(guidanceAge)) {
            return false;
        }
        if (!super.m_5603_(entity)) {
            return false;
        }
        // After the parent's checks, the owner and its allies, riders and dragon parts are also
        // excluded.
        return !isShooterFamily(m_19749_(), entity);
    }

    @Override
    protected void m_6532_(@NotNull HitResult result) {
        if (RocketGuidance.stillClearing(guidanceAge)) {
            // While clearing the shooter: ignore entity hits and block hits close to the owner's body
            if (result.m_6662_() == HitResult.Type.ENTITY) {
                return;
            }
            Entity owner = m_19749_();
            // The owner's box is grown by 1.5 blocks so blocks touching the launcher's body do not
            // set the rocket off.
            if (owner != null && owner.m_20191_().m_82400_(1.5D).m_82390_(result.m_82450_())) {
                return;
            }
        }
        // This check also covers entity hits after the clearing window ends.
        if (result instanceof EntityHitResult entityHit && isShooterFamily(m_19749_(), entityHit.m_82443_())) {
            return;
        }
        // The parent hit handling runs first; the rocket then detonates on both sides, with
        // effects only on the server.
        super.m_6532_(result);
        detonate();
    }

    private static boolean isShooterFamily(Entity owner, Entity hit) {
        // Without an owner or hit entity nothing counts as family, so the hit goes ahead.
        if (owner == null || hit == null) {
            return false;
        }
        // Both checks are used because the relation is not symmetric: one asks the owner, the
        // other asks the hit entity.
        if (owner.m_7307_(hit) || hit.m_20365_(owner)) {
            return true;
        }
        if (hit.m_20202_() == owner) { // riders included
            return true;
        }
        return IafDragonParts.isPartOf(owner, hit); // multipart dragon parts
    }

    private void detonate() {
        // Also stops a rocket that was already removed, such as by a hit in the same tick.
        if (detonated || m_213877_()) {
            return;
        }
        detonated = true;
        // With no MechaFireDragonEntity owner there is no payload: the rocket is just discarded.
        if (!m_9236_().f_46443_ && m_19749_() instanceof MechaFireDragonEntity owner) {
            // Damage and radius come from the owner's growth stage.
            FireSalvoImpact.Payload payload = FireSalvoImpact.payload(rocketIndex(),
                    MaterialRequirement.stageOf(owner.getAgeInDays()));

            // The explosion uses the default calculator with no fire, using the TNT interaction
            // mode; its entity list is emptied by keepRocketBlastToBlocks unless FireBurst allows
            // entity damage.
            if (hasTerrainPayload() && m_9236_() instanceof ServerLevel serverLevel) {
                // Block damage; entity damage is filtered in keepRocketBlastToBlocks.
                serverLevel.m_254877_(this, m_269291_().m_269036_(this, owner), BLOCKS_ONLY,
                        m_20185_(), m_20186_(), m_20189_(), FireBurst.blockRadius(), false,
                        Level.ExplosionInteraction.TNT);
            }
            if (hasTerrainPayload()) {
                IafDragonDestructionManager.destroyAreaBreath(m_9236_(), BlockPos.m_274446_(m_20182_()), owner);
                FireBurst.ignite(m_9236_(), m_20182_());
            }
            // Splash damage is applied whether or not the rocket carries a terrain payload.
            applyFollowerSplash(owner, payload);

            // Server-side particles and sounds.
            if (m_9236_() instanceof ServerLevel serverLevel) {
                // Particle spread and counts scale with the payload radius, so later growth stages
                // give larger bursts.
                float radius = payload.radius();
                if (FireBurst.usesVanillaExplosionSprite()) {
                    spray(serverLevel, ParticleTypes.f_123812_, m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
                    spray(serverLevel, ParticleTypes.f_123813_, m_20185_(), m_20186_(), m_20189_(),
                            8, radius * 0.12D, radius * 0.12D, radius * 0.12D, 0.08D);
                }
                spray(serverLevel, ParticleTypes.f_123747_, m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
                spray(serverLevel, ParticleTypes.f_123744_, m_20185_(), m_20186_(), m_20189_(),
                        FireBurst.flameCount(radius), radius * 0.22D, radius * 0.18D, radius * 0.22D, 0.28D);
                spray(serverLevel, ParticleTypes.f_123756_, m_20185_(), m_20186_(), m_20189_(),
                        FireBurst.lavaCount(radius), radius * 0.28D, 0.2D, radius * 0.28D, 0.0D);
                spray(serverLevel, ParticleTypes.f_123802_, m_20185_(), m_20186_(), m_20189_(),
                        FireBurst.lavaCount(radius) / 2, radius * 0.22D, 0.08D, radius * 0.22D, 0.0D);
                serverLevel.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_(), m_20189_(),
                        FireBurst.smokeCount(radius), radius * 0.28D, radius * 0.2D, radius * 0.28D, 0.08D);
                serverLevel.m_8767_(ParticleTypes.f_123777_, m_20185_(), m_20186_() + 0.4D, m_20189_(),
                        FireBurst.smokeCount(radius) / 2, radius * 0.2D, 0.15D, radius * 0.2D, 0.02D);
                // Each ring point gets a zero-count particle, which sends its offset as a
                // direction, pushing the flames outward from the centre.
                for (Vec3 offset : FireBurst.ring(radius * 0.55D, FireBurst.ringPoints(radius))) {
                    serverLevel.m_8767_(ParticleTypes.f_123744_, m_20185_() + offset.f_82479_, m_20186_() + 0.1D,
                            m_20189_() + offset.f_82481_, 0, offset.f_82479_ * 0.08D, 0.04D,
                            offset.f_82481_ * 0.08D, 1.0D);
                    serverLevel.m_8767_(ParticleTypes.f_123762_, m_20185_() + offset.f_82479_, m_20186_() + 0.05D,
                            m_20189_() + offset.f_82481_, 0, offset.f_82479_ * 0.04D, 0.02D,
                            offset.f_82481_ * 0.04D, 1.0D);
                }
                serverLevel.m_5594_(null, m_20183_(),
                        MechaSounds.effect(SoundEvents.f_11928_), SoundSource.HOSTILE, 3.6F, 0.48F);
                serverLevel.m_5594_(null, m_20183_(),
                        MechaSounds.effect(SoundEvents.f_11923_), SoundSource.HOSTILE, 1.8F, 0.55F);
                // Players within 96 blocks receive a screen shake.
                MechaNetwork.sendToPlayersNear(serverLevel, null, m_20185_(), m_20186_(), m_20189_(), 96.0D,
                        new ScreenShakePayload(4.0F, 14));
            }
        }
        this.m_146870_();
    }

    /** Sends forced-visibility particles to each player within 128 blocks. */
    private static void spray(ServerLevel serverLevel, ParticleOptions particle, double x, double y, double z,
                              int count, double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : serverLevel.m_6907_()) {
            // Compares squared distance to 128² = 16384 to avoid a square root per player.
            if (player.m_20275_(x, y, z) > 128.0D * 128.0D) {
                continue;
            }
            serverLevel.m_8624_(player, particle, true, x, y, z, count, dx, dy, dz, speed);
        }
    }

    /**
     * Damage falls off with the distance from the rocket to each target's box, not its centre, so
     * large targets take near-full damage when the blast touches their edge.
     */
    private void applyFollowerSplash(MechaFireDragonEntity owner, FireSalvoImpact.Payload payload) {
        double radius = payload.radius();
        // The search box is the rocket's box grown by the payload radius; the owner and entities
        // allied with it or sharing its vehicle are filtered out here, not in the loop.
        List<LivingEntity> targets = m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82400_(radius),
                e -> e.m_6084_() && e != owner && !owner.m_7307_(e) && !e.m_20365_(owner));
        for (LivingEntity target : targets) {
            double distance = Math.sqrt(CryoNova.distanceToBoxSquared(target.m_20191_(), m_20182_()));
            float amount = FireSalvoImpact.falloffDamage(payload.damage(), distance, radius);
            // Targets in the box's corners can lie beyond the radius and get no damage.
            if (amount <= 0F) {
                continue;
            }
            // Fire is set only when the hurt call reports damage and FireSalvoImpact.shouldIgnite
            // accepts the target's fire-immunity flag.
            if (target.m_6469_(m_269291_().m_269299_(this, owner), amount)
                    && FireSalvoImpact.shouldIgnite(target.m_5825_())) {
                target.m_20254_(FireSalvoImpact.igniteSeconds());
            }
        }
    }

    @Override
    public void m_142687_(@NotNull RemovalReason reason) {
        // Runs on every removal, whether detonation, discard or unload, so the owner hears about
        // each rocket at most once.
        notifyOwnerOnce();
        super.m_142687_(reason);
    }

    private void notifyOwnerOnce() {
        // Only the server notifies; the flag blocks a second call if removal happens again.
        if (ownerNotified || m_9236_().f_46443_) {
            return;
        }
        ownerNotified = true;
        if (m_19749_() instanceof MechaFireDragonEntity owner) {
            MechaSpecials.onRocketGone(owner, salvoId);
        }
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // lastRange, stallTicks and detonated are not saved, so stall tracking starts fresh after
        // a reload.
        tag.m_128356_(SALVO_ID_TAG, salvoId);
        tag.m_128405_(AGE_TAG, guidanceAge);
        CompoundTag targetTag = new CompoundTag();
        target.save(targetTag);
        tag.m_128365_(TARGET_TAG, targetTag);
        tag.m_128405_("RocketIndex", rocketIndex());
        tag.m_128379_("TerrainPayload", hasTerrainPayload());
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        salvoId = tag.m_128454_(SALVO_ID_TAG);
        // Negative stored values are clamped to 0, as with the index below.
        guidanceAge = Math.max(0, tag.m_128451_(AGE_TAG));
        // Without a saved target the current target, the origin by default, is kept.
        if (tag.m_128441_(TARGET_TAG)) {
            target = TargetSnapshot.load(tag.m_128469_(TARGET_TAG));
        }
        f_19804_.m_135381_(ROCKET_INDEX, Math.max(0, tag.m_128451_("RocketIndex")));
        f_19804_.m_135381_(TERRAIN_PAYLOAD, tag.m_128471_("TerrainPayload"));
        // The net id may come out 0 if the target entity is not loaded yet; the UUID lookup in the
        // tick restores it once the entity is found.
        publishLock(target.position(), resolveNetId(target));
        // Restores the no-gravity state that configure set at launch.
        this.m_20242_(true);
    }

    private static MechaBalance.FireSalvo fireSalvoConfig() {
        MechaBalance balance = MechaBalance.active();
        // Falls back to the built-in defaults when no balance data or specials section is loaded,
        // so the rocket still flies and times out.
        return balance != null && balance.specials() != null
                ? balance.specials().fireSalvo() : MechaBalance.FireSalvo.DEFAULT;
    }
}
