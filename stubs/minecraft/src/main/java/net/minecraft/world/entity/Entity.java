// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity: position, motion, synced data, riding and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** The base of every entity: where it is, how it moves, what it rides and whether it was removed. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();

    /** tickCount. */
    public int f_19797_;
    /** entityData. */
    protected final SynchedEntityData f_19804_;
    /** hasImpulse: the motion changed and must be sent to clients. */
    public boolean f_19812_;
    /** random. */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** xo, yo, zo: the position at the start of the tick. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** yRotO, xRotO: the rotations at the start of the tick. */
    public float f_19859_;
    public float f_19860_;

    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        double half = type.m_20678_() / 2.0D;
        this.bb = new AABB(-half, 0.0D, -half, half, type.m_20679_(), half);
        this.m_8097_();
    }

    /** defineSynchedData: defines this entity's synced values. */
    protected abstract void m_8097_();

    /** readAdditionalSaveData. */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData. */
    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity ----

    /** getType. */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    /** setLevel. */
    public void m_284535_(Level level) {
        this.level = level;
    }

    /** getId: the network id. */
    public int m_19879_() {
        return id;
    }

    /** setId: the client gives its copy of an entity the server's network id. */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** setUUID. */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** getEntityData. */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** getRandom. */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    // ---- position and motion ----

    /** getX. */
    public final double m_20185_() {
        return position.f_82479_;
    }

    /** getY. */
    public final double m_20186_() {
        return position.f_82480_;
    }

    /** getZ. */
    public final double m_20189_() {
        return position.f_82481_;
    }

    /** position. */
    public final Vec3 m_20182_() {
        return position;
    }

    /** blockPosition: the block the entity's feet are in. */
    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    /** getPosition(partialTick): the position interpolated between the last tick and this one. */
    public final Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (position.f_82479_ - f_19854_) * partialTick,
                f_19855_ + (position.f_82480_ - f_19855_) * partialTick,
                f_19856_ + (position.f_82481_ - f_19856_) * partialTick);
    }

    /** setPos: moves the entity and its box. */
    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox(position);
    }

    /** moveTo(x, y, z, yRot, xRot): places the entity without interpolation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    /** getDeltaMovement. */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement(Vec3). */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement(x, y, z). */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /**
     * move: applies a displacement. Falling stops on top of the first block whose collision shape is
     * not empty; sideways movement is not blocked.
     */
    public void m_6478_(MoverType moverType, Vec3 movement) {
        double x = position.f_82479_ + movement.f_82479_;
        double y = position.f_82480_ + movement.f_82480_;
        double z = position.f_82481_ + movement.f_82481_;
        onGround = false;
        if (movement.f_82480_ < 0.0D) {
            double floor = level.floorBelow(x, position.f_82480_, z, y);
            if (!Double.isNaN(floor)) {
                y = floor;
                onGround = true;
                deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
            }
        }
        m_6034_(x, y, z);
    }

    /** onGround. */
    public boolean m_20096_() {
        return onGround;
    }

    /** isNoGravity. */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity. */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** getYRot. */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot. */
    public void m_146922_(float yRot) {
        // A non-finite angle becomes 0 in this stub (setXRot does the same); vanilla logs it and
        // keeps the old angle.
        this.yRot = Float.isFinite(yRot) ? yRot : 0.0F;
    }

    /** getXRot. */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot. */
    public void m_146926_(float xRot) {
        this.xRot = Float.isFinite(xRot) ? xRot : 0.0F;
    }

    /** getYHeadRot: 0 for a plain entity; living entities track their own. */
    public float m_6080_() {
        return 0.0F;
    }

    /** setYHeadRot. */
    public void m_5616_(float yHeadRot) {
    }

    /** getLookAngle: the unit vector of the entity's view. */
    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    /** getViewVector(partialTick). */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored in this stub; vanilla interpolates both rotations between the
        // last tick and this one.
        return calculateViewVector(m_146909_(), m_146908_());
    }

    /** calculateViewVector(xRot, yRot). */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = -Math.toRadians(yRot);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // ---- size ----

    /** getBoundingBox. */
    public final AABB m_20191_() {
        return bb;
    }

    /** getBbWidth. */
    public float m_20205_() {
        return type.m_20678_() * sizeScale();
    }

    /** getBbHeight. */
    public float m_20206_() {
        return type.m_20679_() * sizeScale();
    }

    /** How much larger than its type's size this entity is; living entities use their scale. */
    protected float sizeScale() {
        return 1.0F;
    }

    private AABB makeBoundingBox(Vec3 at) {
        double half = m_20205_() / 2.0D;
        return new AABB(at.f_82479_ - half, at.f_82480_, at.f_82481_ - half,
                at.f_82479_ + half, at.f_82480_ + m_20206_(), at.f_82481_ + half);
    }

    /** getEyeHeight. */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    /** getEyeY. */
    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    /** getEyePosition. */
    public final Vec3 m_146892_() {
        return new Vec3(position.f_82479_, m_20188_(), position.f_82481_);
    }

    // ---- distances ----

    /** distanceTo(entity). */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(entity). */
    public double m_20280_(Entity other) {
        return position.m_82557_(other.m_20182_());
    }

    /** distanceToSqr(x, y, z). */
    public double m_20275_(double x, double y, double z) {
        return position.m_82557_(new Vec3(x, y, z));
    }

    // ---- ticking ----

    /** tick. */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick: remembers the old position, counts the tick and burns down fire. */
    public void m_6075_() {
        f_19854_ = position.f_82479_;
        f_19855_ = position.f_82480_;
        f_19856_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (position.f_82480_ < level.m_141937_() - 64) {
            m_6088_();
        }
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) {
                    m_6469_(m_269291_().m_269387_(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
    }

    /** onBelowWorld: an entity that fell out of the world is gone. */
    protected void m_6088_() {
        m_146870_();
    }

    // ---- fire ----

    /** setSecondsOnFire. */
    public void m_20254_(int seconds) {
        // Unlike vanilla, this stub does not shorten the burn for a living entity's fire
        // protection.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** fireImmune. */
    public boolean m_5825_() {
        return type.m_20672_();
    }

    // ---- damage ----

    /** damageSources. */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** isInvulnerable. */
    public boolean m_20147_() {
        // Always false in this stub; vanilla returns a flag set by setInvulnerable or the saved
        // tag.
        return false;
    }

    /** isAlliedTo: plain entities have no allies. */
    public boolean m_7307_(Entity other) {
        // Always false in this stub; vanilla compares the two entities' scoreboard teams.
        return false;
    }

    /** isSpectator. */
    public boolean m_5833_() {
        return false;
    }

    /** isPickable: whether rays and projectiles can hit it. */
    public boolean m_6087_() {
        return false;
    }

    // ---- sound ----

    /** playSound(sound, volume, pitch) at the entity. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!m_20067_()) {
            level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
        }
    }

    /** getSoundSource. */
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /** isSilent. */
    public boolean m_20067_() {
        // Always false in this stub; vanilla reads a synced silent flag.
        return false;
    }

    // ---- input ----

    /** isShiftKeyDown. */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown. */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    // ---- riding ----

    /** getVehicle. */
    public Entity m_20202_() {
        return vehicle;
    }

    /** isPassenger. */
    public boolean m_20159_() {
        return vehicle != null;
    }

    /** getPassengers. */
    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    /** getControllingPassenger: plain entities are not steered. */
    public LivingEntity m_6688_() {
        return null;
    }

    /** getRootVehicle. */
    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    /** isPassengerOfSameVehicle: both ride, directly or not, the same bottom vehicle. */
    public boolean m_20365_(Entity other) {
        return m_20201_() == other.m_20201_();
    }

    /** startRiding(vehicle). */
    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this || vehicle.m_20201_() == this || this.vehicle == vehicle) {
            return false;
        }
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /** Puts a passenger on top of this entity; called when it mounts and each tick it rides. */
    public void positionRider(Entity passenger) {
        // The rider sits at the top of the box here; vanilla adds the vehicle's riding offset
        // (three quarters of its height by default) and the rider's own offset.
        passenger.m_6034_(m_20185_(), m_20186_() + m_20206_(), m_20189_());
    }

    /** stopRiding. */
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** ejectPassengers. */
    public void m_20153_() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.m_8127_();
        }
    }

    // ---- removal ----

    /** isAlive. */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** isRemoved. */
    public final boolean m_213877_() {
        return removalReason != null;
    }

    /** getRemovalReason. */
    public RemovalReason m_146911_() {
        return removalReason;
    }

    /** remove(reason): the level drops removed entities. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            m_20153_();
            m_8127_();
            level.onEntityRemoved(this);
        }
    }

    /** discard. */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    // ---- saving ----

    /** saveWithoutId: the common fields, then the subclass's data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // These keys differ from vanilla, which stores Pos, Motion and Rotation as lists, so tags
        // written by the game do not load here.
        tag.m_128347_("PosX", position.f_82479_);
        tag.m_128347_("PosY", position.f_82480_);
        tag.m_128347_("PosZ", position.f_82481_);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }

    /** load: reads what saveWithoutId wrote. */
    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"),
                tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        remainingFireTicks = tag.m_128451_("Fire");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", x=" + String.format("%.2f", m_20185_())
                + ", y=" + String.format("%.2f", m_20186_()) + ", z=" + String.format("%.2f", m_20189_()) + "]";
    }

    /** Why an entity left the level. */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION
    }
}
