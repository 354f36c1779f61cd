/*
 * Flies a guided fire-salvo rocket toward a lock point and detonates it there. Each tick resolves
 * the lock point, first from a live tracked entity, then from an entity looked up by UUID, then
 * from the last synced coordinates. It asks RocketGuidance for a new velocity and lets the base
 * projectile move and collide. It then emits exhaust particles and, on the server, checks
 * proximity, stalling and lifetime. A collision or a passed check calls detonate, which runs the
 * terrain, splash and effect steps at most once and discards the rocket. Removal then reports the
 * rocket's salvo to MechaSpecials once.
 */
package net.ixvara.entity;

import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;

import java.util.UUID;

import net.ixvara.assembly.MaterialRequirement;
import net.ixvara.compat.iaf.IafDragonParts;
import net.ixvara.data.MechaBalance;
import net.ixvara.network.ScreenShakePayload;
import net.ixvara.registry.MechaSounds;
import net.ixvara.weapon.FireBurst;
import net.ixvara.weapon.FireSalvoImpact;
import net.ixvara.weapon.MechaSpecials;
import net.ixvara.weapon.RocketGuidance;
import net.ixvara.weapon.TargetSnapshot;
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
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

/**
 * A guided mechanical salvo rocket that homes on its lock point and detonates there.
 */
public final class MechaRocketEntity extends ThrowableItemProjectile {

    /**
     * Position of this rocket within its salvo, kept non-negative; detonate passes it to
     * FireSalvoImpact.payload to pick the blast.
     */
    private static final EntityDataAccessor<Integer> ROCKET_INDEX =
            SynchedEntityData.defineId(MechaRocketEntity.class, EntityDataSerializers.INT);
    /**
     * When true, detonation also breaks, burns and ignites blocks; otherwise only splash damage
     * and effects run.
     */
    private static final EntityDataAccessor<Boolean> TERRAIN_PAYLOAD =
            SynchedEntityData.defineId(MechaRocketEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Session entity id of the tracked target, with 0 meaning none; such ids do not survive a
     * reload, so the UUID in the target snapshot is the lasting reference.
     */
    private static final EntityDataAccessor<Integer> TARGET_NET_ID =
            SynchedEntityData.defineId(MechaRocketEntity.class, EntityDataSerializers.INT);
    /**
     * Last known lock point, synced so clients can steer too; it is stored as floats, so the
     * fallback point is rounded to float precision.
     */
    private static final EntityDataAccessor<Float> LOCK_X =
            SynchedEntityData.defineId(MechaRocketEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> LOCK_Y =
            SynchedEntityData.defineId(MechaRocketEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> LOCK_Z =
            SynchedEntityData.defineId(MechaRocketEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Calculator for the terrain blast: block handling stays at the default, while whether the
     * blast hurts entities is decided by FireBurst.damagesEntities() on each check.
     */
    private static final ExplosionDamageCalculator BLOCKS_ONLY = new ExplosionDamageCalculator() {
        @Override
        public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
            return FireBurst.damagesEntities();
        }
    };

    private static final String SALVO_ID_TAG = "SalvoId";
    private static final String AGE_TAG = "GuidanceAge";
    private static final String TARGET_TAG = "Target";

    /**
     * Identifies the salvo this rocket belongs to; it is handed back to MechaSpecials.onRocketGone
     * when the rocket is removed.
     */
    private long salvoId;
    private int guidanceAge;
    /**
     * Stays at the world origin until configure or a save load replaces it.
     */
    private TargetSnapshot target = TargetSnapshot.at(Vec3.ZERO);
    /**
     * Set on the first detonate call so that the collision, proximity and lifetime paths cannot
     * trigger the blast twice.
     */
    private boolean detonated;
    private boolean ownerNotified;
    /**
     * Starts at infinity because there is no previous range yet; neither this nor stallTicks is
     * saved, so a reloaded rocket restarts its stall tracking.
     */
    private double lastRange = Double.POSITIVE_INFINITY;
    private int stallTicks;

    public MechaRocketEntity(EntityType<? extends MechaRocketEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ROCKET_INDEX, 0);
        builder.define(TERRAIN_PAYLOAD, false);
        builder.define(TARGET_NET_ID, 0);
        builder.define(LOCK_X, 0f);
        builder.define(LOCK_Y, 0f);
        builder.define(LOCK_Z, 0f);
    }

    /**
     * Prepares a newly built rocket with its owner, salvo, index, payload, lock and launch
     * velocity; gravity is switched off, so the flight path comes only from the guidance velocity.
     */
    public void configure(MechaFireDragonEntity owner, long salvoId, int index, boolean terrainPayload,
                          TargetSnapshot target, Vec3 velocity) {
        this.setOwner(owner);
        this.salvoId = salvoId;
        this.entityData.set(ROCKET_INDEX, Math.max(0, index));
        this.entityData.set(TERRAIN_PAYLOAD, terrainPayload);
        // With no target, the lock is placed along the launch velocity, beyond the proximity radius
        // of anything the rocket can reach in its lifetime, so the rocket flies straight until its
        // lifetime ends.
        MechaBalance.FireSalvo config = fireSalvoConfig();
        // Example: with speed 1.5 and lifeTicks 60, reach is 1.5 × 61 + 3.5 = 95 blocks, more than
        // the rocket can cover before its lifetime ends.
        double reach = config.speed() * (Math.max(1, config.lifeTicks()) + 1) + 3.5;
        this.target = target == null
                ? TargetSnapshot.at(this.position().add(velocity.normalize().scale(reach)))
                : target;
        // Publishing immediately gives clients a lock point to steer toward from the first synced
        // tick.
        publishLock(this.target.position(), resolveNetId(this.target));
        this.setDeltaMovement(velocity);
        this.setNoGravity(true);
    }

    public int rocketIndex() {
        return this.entityData.get(ROCKET_INDEX);
    }

    public boolean hasTerrainPayload() {
        return this.entityData.get(TERRAIN_PAYLOAD);
    }

    @Override
    protected @NotNull Item getDefaultItem() {
        return Items.FIRE_CHARGE;
    }

    @Override
    public void tick() {
        // The age is raised before guidance, so the first tick runs with age 1; the clearing grace
        // period and spreadTicks are both measured against this counter.
        this.guidanceAge++;

        MechaBalance.FireSalvo config = fireSalvoConfig();
        Vec3 lock = this.resolveTargetPosition();
        // Steering is computed before super.tick so that this tick's movement and collision test
        // use the new velocity.
        Vec3 velocity = RocketGuidance.tick(
                this.position(), this.getDeltaMovement(), lock,
                config.turnDegreesPerTick(), config.speed(), this.guidanceAge, config.spreadTicks());
        this.setDeltaMovement(velocity);
        // Marks the changed velocity for syncing to clients.
        this.hasImpulse = true;

        super.tick();
        // super.tick can collide, reach onHit and detonate, which discards the rocket; nothing
        // after this point may run on a removed entity.
        if (this.isRemoved()) return;

        Vec3 motion = this.getDeltaMovement();
        // The exhaust point sits 0.85 blocks behind the direction of travel; a near-zero motion
        // has no direction, so the point is placed 0.2 blocks above instead.
        Vec3 back = motion.lengthSqr() < 1e-6 ? new Vec3(0, 0.2, 0) : motion.normalize().scale(-0.85);
        Vec3 exhaust = this.position().add(back);
        if (this.level().isClientSide) {
            for (int i = 0; i < 3; i++) {
                this.level().addParticle(ParticleTypes.FLAME, exhaust.x, exhaust.y, exhaust.z,
                        back.x * 0.18, back.y * 0.18, back.z * 0.18);
            }
            this.level().addParticle(ParticleTypes.LARGE_SMOKE, exhaust.x, exhaust.y, exhaust.z,
                    back.x * 0.08, back.y * 0.08, back.z * 0.08);
            for (int i = 0; i < FireBurst.flightLavaPerTick(); i++) {
                this.level().addParticle(ParticleTypes.LAVA,
                        exhaust.x + (this.random.nextDouble() - 0.5) * 0.35,
                        exhaust.y + (this.random.nextDouble() - 0.5) * 0.25,
                        exhaust.z + (this.random.nextDouble() - 0.5) * 0.35,
                        0, 0, 0);
            }
            if ((this.tickCount & 1) == 0) {
                this.level().addParticle(ParticleTypes.DRIPPING_LAVA, exhaust.x, exhaust.y, exhaust.z, 0, 0, 0);
            }
        } else if (this.level() instanceof ServerLevel server && (this.guidanceAge & 1) == 0) {
            spray(server, ParticleTypes.LAVA,
                    exhaust.x, exhaust.y, exhaust.z,
                    FireBurst.flightLavaPerTick(), 0.2, 0.12, 0.2, 0);
            spray(server, ParticleTypes.DRIPPING_LAVA,
                    exhaust.x, exhaust.y, exhaust.z,
                    2, 0.12, 0.06, 0.12, 0);
        }

        // Measured from the position after this tick's move, so the proximity and stall checks see
        // where the rocket now is.
        Vec3 desired = lock.subtract(this.position());

        if (!this.level().isClientSide) {
            // Re-sync the lock point each step so a lost entity keeps a valid last position.
            Entity tracked = this.level().getEntity(this.entityData.get(TARGET_NET_ID));
            // This reads the id that resolveTargetPosition may have just restored; a dead or
            // missing entity writes 0, so later ticks fall back to the stored point, which holds
            // its last eye position.
            int netId = tracked instanceof LivingEntity living && living.isAlive() ? tracked.getId() : 0;
            publishLock(lock, netId);

            // Detonate at the lock point: inside proximity, or parked and stalled at it.
            double range = desired.length();
            // The counter must be consecutive: any tick that is not stalling resets it to 0.
            if (RocketGuidance.stalling(this.lastRange, range)) {
                this.stallTicks++;
            } else {
                this.stallTicks = 0;
            }
            this.lastRange = range;

            // Example: with spreadTicks 5, a stall can trigger detonation from age 8 onward, and
            // only after 8 consecutive stalling ticks; the proximity test against 3.5 blocks
            // applies from the first tick.
            if (RocketGuidance.inProximity(desired, 3.5)
                    || (this.guidanceAge > config.spreadTicks() + 2 && this.stallTicks >= 8)) {
                this.detonate();
                return;
            }
        }

        // Detonate once the flight lifetime runs out.
        if (this.guidanceAge >= Math.max(1, config.lifeTicks())) {
            this.detonate();
        }
    }

    /**
     * Lock resolution order: the synced id if its entity is alive, then, on the server only, the
     * snapshot UUID, which also restores the synced id; otherwise the last published coordinates.
     */
    private Vec3 resolveTargetPosition() {
        int netId = this.entityData.get(TARGET_NET_ID);
        Entity tracked = netId != 0 ? this.level().getEntity(netId) : null;
        if (tracked instanceof LivingEntity living && living.isAlive()) {
            return living.getEyePosition();
        }
        if (this.level() instanceof ServerLevel server && this.target.entityId().isPresent()) {
            Entity entity = server.getEntity(this.target.entityId().get());
            if (entity instanceof LivingEntity living && living.isAlive()) {
                this.entityData.set(TARGET_NET_ID, living.getId());
                return living.getEyePosition();
            }
        }
        return new Vec3(this.entityData.get(LOCK_X), this.entityData.get(LOCK_Y), this.entityData.get(LOCK_Z));
    }

    /**
     * Returns 0 on the client, for a snapshot without an entity, and when the entity is missing,
     * dead or not living.
     */
    private int resolveNetId(TargetSnapshot snapshot) {
        if (this.level() instanceof ServerLevel server && !snapshot.entityId().isEmpty()) {
            Entity entity = server.getEntity(snapshot.entityId().get());
            return entity instanceof LivingEntity living && living.isAlive() ? living.getId() : 0;
        }
        return 0;
    }

    /**
     * All four values go out together, so the id and the coordinates clients read always come from
     * the same update.
     */
    private void publishLock(Vec3 pos, int netId) {
        this.entityData.set(TARGET_NET_ID, netId);
        this.entityData.set(LOCK_X, (float) pos.x);
        this.entityData.set(LOCK_Y, (float) pos.y);
        this.entityData.set(LOCK_Z, (float) pos.z);
    }

    @Override
    protected boolean canHitEntity(@NotNull Entity entity) {
        // Sortie grace period: let the rocket clear the dragon before allowing any hits.
        if (RocketGuidance.stillClearing(this.guidanceAge)) return false;
        if (!super.canHitEntity(entity)) return false;
        return !MechaRocketEntity.isShooterFamily(this.getOwner(), entity);
    }

    @Override
    protected void onHit(@NotNull HitResult result) {
        // While clearing the dragon, ignore all entity hits and any hit inside the owner's inflated box.
        if (RocketGuidance.stillClearing(this.guidanceAge)) {
            if (result.getType() == HitResult.Type.ENTITY) return;
            Entity owner = this.getOwner();
            // Block hits are also ignored while clearing when they land within 1.5 blocks of the
            // owner's box, for example terrain the dragon stands on.
            if (owner != null && owner.getBoundingBox().inflate(1.5).contains(result.getLocation())) {
                return;
            }
        }

        // Allies, shared-vehicle riders and dragon parts are passed through at any age, so the
        // rocket keeps flying rather than detonating.
        if (result instanceof EntityHitResult hit && MechaRocketEntity.isShooterFamily(this.getOwner(), hit.getEntity())) {
            return;
        }
        super.onHit(result);
        this.detonate();
    }

    /**
     * Null on either side counts as not related. Riding the owner and sharing its vehicle both
     * count as related.
     */
    private static boolean isShooterFamily(Entity owner, Entity hit) {
        if (owner == null || hit == null) return false;
        if (owner.isAlliedTo(hit) || hit.isPassengerOfSameVehicle(owner)) return true;
        if (hit.getVehicle() == owner) return true;
        // Ice and Fire multipart dragons: a part is a separate entity from its parent,
        // so compare logical identity.
        return IafDragonParts.isPartOf(owner, hit);
    }

    private void detonate() {
        if (this.detonated || this.isRemoved()) return;
        this.detonated = true;

        // The server side with a mecha fire dragon owner is the only case that produces any blast;
        // in every other case the rocket is simply discarded.
        if (!this.level().isClientSide && this.getOwner() instanceof MechaFireDragonEntity owner) {
            FireSalvoImpact.Payload payload = FireSalvoImpact.payload(
                    this.rocketIndex(), MaterialRequirement.stageOf(owner.getAgeInDays()));

            // 1) Terrain: block-breaking explosion; entity damage is gated by FireBurst.
            if (this.hasTerrainPayload() && this.level() instanceof ServerLevel server) {
                // The explosion itself places no fire; TNT interaction lets it break blocks, and
                // burning is left to the two steps that follow.
                server.explode(this, this.damageSources().explosion(this, owner),
                        BLOCKS_ONLY,
                        this.getX(), this.getY(), this.getZ(),
                        FireBurst.blockRadius(), false, Level.ExplosionInteraction.TNT);
            }

            // 2) Terrain: burn / melt with the proper dragon break tier.
            if (this.hasTerrainPayload()) {
                IafDragonDestructionManager.destroyAreaBreath(
                        this.level(), BlockPos.containing(this.position()), owner);
            }

            // 3) Terrain: ignite nearby combustible blocks.
            if (this.hasTerrainPayload()) FireBurst.ignite(this.level(), this.position());

            // 4) Splash damage with distance falloff.
            this.applyFollowerSplash(owner, payload);

            // 5) Particle burst, sounds and screen shake for nearby players.
            if (this.level() instanceof ServerLevel server) {
                // Particle counts and spreads all scale with the payload radius, so bigger
                // payloads give a wider and denser burst.
                float radius = payload.radius();
                if (FireBurst.usesVanillaExplosionSprite()) {
                    spray(server, ParticleTypes.EXPLOSION_EMITTER, this.getX(), this.getY(), this.getZ(), 1, 0, 0, 0, 0);
                    spray(server, ParticleTypes.EXPLOSION, this.getX(), this.getY(), this.getZ(), 8,
                            radius * 0.12, radius * 0.12, radius * 0.12, 0.08);
                }
                spray(server, ParticleTypes.FLASH, this.getX(), this.getY(), this.getZ(), 1, 0, 0, 0, 0);
                spray(server, ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(),
                        FireBurst.flameCount(radius),
                        radius * 0.22, radius * 0.18, radius * 0.22, 0.28);
                spray(server, ParticleTypes.LAVA, this.getX(), this.getY(), this.getZ(),
                        FireBurst.lavaCount(radius),
                        radius * 0.28, 0.2, radius * 0.28, 0.0);
                spray(server, ParticleTypes.LANDING_LAVA, this.getX(), this.getY(), this.getZ(),
                        FireBurst.lavaCount(radius) / 2,
                        radius * 0.22, 0.08, radius * 0.22, 0.0);
                server.sendParticles(ParticleTypes.LARGE_SMOKE, this.getX(), this.getY(), this.getZ(),
                        FireBurst.smokeCount(radius), radius * 0.28, radius * 0.2, radius * 0.28, 0.08);
                server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, this.getX(), this.getY() + 0.4, this.getZ(),
                        FireBurst.smokeCount(radius) / 2, radius * 0.2, 0.15, radius * 0.2, 0.02);
                // A count of 0 makes each particle use the offset as its direction and the last
                // argument as its speed, so the ring sprays outward from the centre.
                for (Vec3 offset : FireBurst.ring(radius * 0.55, FireBurst.ringPoints(radius))) {
                    server.sendParticles(ParticleTypes.FLAME,
                            this.getX() + offset.x, this.getY() + 0.1, this.getZ() + offset.z,
                            0, offset.x * 0.08, 0.04, offset.z * 0.08, 1.0);
                    server.sendParticles(ParticleTypes.SMOKE,
                            this.getX() + offset.x, this.getY() + 0.05, this.getZ() + offset.z,
                            0, offset.x * 0.04, 0.02, offset.z * 0.04, 1.0);
                }

                server.playSound(null, this.blockPosition(), MechaSounds.effect(SoundEvents.FIREWORK_ROCKET_BLAST),
                        SoundSource.HOSTILE, 3.6f, 0.48f);
                server.playSound(null, this.blockPosition(), MechaSounds.effect(SoundEvents.GHAST_SHOOT),
                        SoundSource.HOSTILE, 1.8f, 0.55f);

                // Every player within 96 blocks receives the screen shake.
                PacketDistributor.sendToPlayersNear(server, null,
                        this.getX(), this.getY(), this.getZ(), 96,
                        new ScreenShakePayload(4.0f, 14));
            }
        }

        // Runs even when no blast happened; remove then notifies the owner.
        this.discard();
    }

    /**
     * Sends particles one player at a time with the long-distance flag, skipping anyone more than
     * 128 blocks away (16384 is 128 squared).
     */
    private static void spray(ServerLevel server, ParticleOptions type,
                              double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : server.players()) {
            if (player.distanceToSqr(x, y, z) > 16384) continue;
            server.sendParticles(player, type, true, x, y, z, count, dx, dy, dz, speed);
        }
    }

    /** Distance-falloff splash damage around the rocket; damaged targets may be set alight. */
    private void applyFollowerSplash(MechaFireDragonEntity owner, FireSalvoImpact.Payload payload) {
        double radius = payload.radius();
        for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class,
                this.getBoundingBox().inflate(radius),
                candidate -> candidate.isAlive() && candidate != owner
                        && !owner.isAlliedTo(candidate) && !candidate.isPassengerOfSameVehicle(owner))) {
            // The distance is to the nearest point of the target's box, so an entity whose box
            // contains the rocket counts as distance 0 and gets the full falloff value.
            double distance = Math.sqrt(living.getBoundingBox().distanceToSqr(this.position()));
            float damage = FireSalvoImpact.falloffDamage(payload.damage(), distance, radius);
            // Targets for whom the falloff gives no damage are skipped: they are neither hurt nor
            // ignited.
            if (damage <= 0) continue;
            // Ignition is considered only when hurt reports that the damage landed.
            if (living.hurt(this.damageSources().mobProjectile(this, owner), damage)
                    && FireSalvoImpact.shouldIgnite(living.fireImmune())) {
                living.igniteForSeconds(FireSalvoImpact.igniteSeconds());
            }
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // This runs before the base removal so the owner still resolves during the notification;
        // ownerNotified keeps it to one call however many times remove runs.
        this.notifyOwnerOnce();
        super.remove(reason);
    }

    private void notifyOwnerOnce() {
        // The salvo bookkeeping lives on the server, so client copies never report.
        if (this.ownerNotified || this.level().isClientSide) return;
        this.ownerNotified = true;
        if (this.getOwner() instanceof MechaFireDragonEntity owner) {
            MechaSpecials.onRocketGone(owner, this.salvoId);
        }
    }

    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putLong(SALVO_ID_TAG, this.salvoId);
        tag.putInt(AGE_TAG, this.guidanceAge);
        CompoundTag targetTag = new CompoundTag();
        // The target snapshot is saved with its UUID, because the synced session id is not
        // persisted.
        this.target.save(targetTag);
        tag.put(TARGET_TAG, targetTag);
        tag.putInt("RocketIndex", this.rocketIndex());
        tag.putBoolean("TerrainPayload", this.hasTerrainPayload());
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.salvoId = tag.getLong(SALVO_ID_TAG);
        // The saved age restores the clearing, spread and lifetime timing; negative values become
        // 0.
        this.guidanceAge = Math.max(0, tag.getInt(AGE_TAG));
        // With no saved target, the current snapshot is kept.
        if (tag.contains(TARGET_TAG)) {
            this.target = TargetSnapshot.load(tag.getCompound(TARGET_TAG));
        }
        this.entityData.set(ROCKET_INDEX, Math.max(0, tag.getInt("RocketIndex")));
        this.entityData.set(TERRAIN_PAYLOAD, tag.getBoolean("TerrainPayload"));
        // At load time the target may not be in the world yet, giving id 0; resolveTargetPosition
        // then retries the UUID on each server tick.
        this.publishLock(this.target.position(), this.resolveNetId(this.target));
        // The no-gravity flag is set again here, as configure does for a new rocket.
        this.setNoGravity(true);
    }

    private static MechaBalance.FireSalvo fireSalvoConfig() {
        MechaBalance balance = MechaBalance.active();
        // Falls back to the built-in defaults when no balance is active or it has no specials
        // section.
        return balance == null || balance.specials() == null ? MechaBalance.FireSalvo.DEFAULT : balance.specials().fireSalvo();
    }
}
