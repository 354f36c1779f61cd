/*
 * Drives the activation of an assembly block one server tick at a time. tick advances the state's
 * activation counter and, on counter values defined by Activation, plays the hum, a pulse per body
 * segment, the visor effect and the roar. On completion it consumes the block and spawns a dragon
 * entity. Every strength comes from one model scale derived from tier and dragon age: BlastScale
 * sets roar, blast and screen shake, and WakeBurst sets spark counts and spreads. The core burst
 * on the last segment branches on dragon type into fire, ice or lightning effects, and the
 * particle helpers lay points on Fibonacci spheres and send them to each player in the level.
 */
package net.ixvara.original.block;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import java.util.UUID;

import net.ixvara.original.assembly.Activation;
import net.ixvara.original.assembly.AssemblyState;
import net.ixvara.original.assembly.BlastScale;
import net.ixvara.original.assembly.BodyAxis;
import net.ixvara.original.assembly.WakeBurst;
import net.ixvara.original.compat.iaf.IafDragonSize;
import net.ixvara.original.entity.MechanicalStats;
import net.ixvara.original.network.MechaNetwork;
import net.ixvara.original.network.ScreenShakePayload;
import net.ixvara.original.registry.MechaEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/**
 * 活化仪式: 凝气, 体轴逐段点燃, 核心爆发, 面甲开启, 咆哮, 唤醒。
 *
 * <p>尺寸只决定声音、爆发与震屏的强度; 唤醒时方块消耗并生成对应系别的机械龙。
 */
final class DragonAwakening {
    private DragonAwakening() {
    }

    /**
     * Returns true only on the tick the activation completes, after awaken has run; otherwise it
     * syncs the block entity and returns false. tickActivation runs before activationTicks is
     * read, so every branch below sees the already advanced count.
     */
    static boolean tick(ServerLevel level, BlockPos pos, MechaAssemblyBlockEntity be) {
        AssemblyState state = be.state();
        state.tickActivation();
        int ticks = state.activationTicks();

        // One model scale feeds every size-dependent value below; growth is the BlastScale amount
        // added to sound volumes.
        float modelScale = IafDragonSize.modelScale(state.tier(), state.dragonAge());
        BlastScale scale = BlastScale.forModelScale(modelScale);
        WakeBurst wake = WakeBurst.forModelScale(modelScale);
        float growth = scale.growth();

        // The effect centre is the middle of the block's top face: x and z are offset by half a
        // block and y by one block.
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 1.0;
        double cz = pos.m_123343_() + 0.5;
        // 凝气音
        if (ticks == Activation.HUM) {
            level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 1.6F + growth, 0.6F);
        }

        // The block's facing is the body axis, used to shift the segment and core positions along
        // x or z.
        Direction body = be.m_58900_().m_61143_(MechaAssemblyBlock.FACING);
        if (Activation.isSegmentTick(ticks)) {
            segmentPulse(level, pos, cx, cy, cz, body, ticks, modelScale, growth, wake, state.dragonType());
        }
        if (ticks == Activation.VISOR) {
            visor(level, pos, cx, cy, cz, body, modelScale, growth, wake);
        }
        if (ticks == Activation.ROAR) {
            roar(level, pos, cx, cy, cz, modelScale, scale);
        }
        // The completing tick returns before sync, since awaken has already consumed the block.
        if (Activation.isComplete(ticks)) {
            awaken(level, pos, state, be.builderId());
            return true;
        }
        be.sync();
        return false;
    }

    /** 背脊线逐段点燃; 最后一段触发核心爆发。 */
    private static void segmentPulse(
        ServerLevel level,
        BlockPos pos,
        double cx,
        double cy,
        double cz,
        Direction body,
        int ticks,
        float modelScale,
        float growth,
        WakeBurst wake,
        String dragonType
    ) {
        // Pitch rises by 0.1 per lit segment from 0.7, so segment 3 plays at 1.0. Volume is 1.8
        // plus 1.4 per unit of growth, and the second sound uses 0.55 of that volume and 0.7 of
        // the pitch.
        int segment = Activation.litSegment(ticks);
        float pitch = 0.7F + segment * 0.1F;
        float volume = 1.8F + growth * 1.4F;
        level.m_5594_(null, pos, SoundEvents.f_12170_.m_203334_(), SoundSource.BLOCKS, volume, pitch);
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, volume * 0.55F, pitch * 0.7F);

        // The last index, SEGMENT_COUNT - 1, replaces the travelling sparks with the core burst
        // and returns early.
        if (segment == Activation.SEGMENT_COUNT - 1) {
            coreBurst(level, pos, cx, cy, cz, body, modelScale, growth, wake, dragonType);
            return;
        }

        // BodyAxis gives this segment's distance along the body, applied only to x and z through
        // the facing step; height is half the model scale above the centre.
        double along = BodyAxis.segment(segment, Activation.SEGMENT_COUNT, modelScale);
        double px = cx + body.m_122429_() * along;
        double pz = cz + body.m_122431_() * along;
        double py = cy + modelScale * 0.5;

        double alongSpread = wake.along(segment);
        double acrossSpread = wake.across(segment);
        double upSpread = wake.up(segment);
        // The facing axis picks which spread is used. When facing east or west, x gets the
        // along-body spread and z gets the across-body spread; north or south swaps them.
        double dx = Math.abs(body.m_122429_()) * alongSpread + Math.abs(body.m_122431_()) * acrossSpread;
        double dz = Math.abs(body.m_122431_()) * alongSpread + Math.abs(body.m_122429_()) * acrossSpread;
        // wake.travelSparks() sets the count, and the per-axis spreads come from the
        // facing-dependent mix above, at speed 0.08.
        puff(level, ParticleTypes.f_175830_, px, py, pz, wake.travelSparks(), dx, upSpread, dz, 0.08);
    }

    /** 核心点燃: 火花簇 + 闪光 + 各系元素爆发。 */
    private static void coreBurst(
        ServerLevel level,
        BlockPos pos,
        double cx,
        double cy,
        double cz,
        Direction body,
        float modelScale,
        float growth,
        WakeBurst wake,
        String dragonType
    ) {
        // The core sits BodyAxis.core along the facing and 0.55 model scales above the centre, the
        // same point visor uses.
        double along = BodyAxis.core(modelScale);
        double px = cx + body.m_122429_() * along;
        double pz = cz + body.m_122431_() * along;
        double py = cy + modelScale * 0.55;
        double coreSpread = wake.coreSpread();

        puff(level, ParticleTypes.f_175830_, px, py, pz, wake.coreSparks(), coreSpread, coreSpread * 0.65, coreSpread, 0.12);
        // The flash count is 2 plus 0.6 per model scale, truncated and never below 2, so a scale
        // of 5 gives 5.
        puff(level, ParticleTypes.f_123747_, px, py, pz, Math.max(2, (int) (2.0 + modelScale * 0.6)), 0.15 + modelScale * 0.08, 0.12 + modelScale * 0.05, 0.15 + modelScale * 0.08, 0);

        // Any type other than ice or lightning, including null, falls through to the fire burst.
        if ("ice".equals(dragonType)) {
            iceBurst(level, pos, px, py, pz, growth, wake);
        } else if ("lightning".equals(dragonType)) {
            lightningBurst(level, pos, px, py, pz, growth, wake);
        } else {
            fireBurst(level, pos, px, py, pz, growth, wake);
        }
    }

    private static void fireBurst(ServerLevel level, BlockPos pos, double px, double py, double pz, float growth, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_11705_, SoundSource.BLOCKS, 1.8F + growth, 0.7F);
        level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.6F + growth, 0.55F);
        sphere(level, ParticleTypes.f_123744_, px, py, pz, wake.spherePoints(), wake.sphereSpeed());
        // The second sphere has a third of the points, never fewer than 8, and 0.7 of the speed,
        // so it stays inside the first.
        sphere(level, ParticleTypes.f_123756_, px, py, pz, Math.max(8, wake.spherePoints() / 3), wake.sphereSpeed() * 0.7);
        puff(level, ParticleTypes.f_123762_, px, py, pz, wake.coreSparks() / 2, wake.coreSpread() * 0.7, wake.coreSpread() * 0.45, wake.coreSpread() * 0.7, 0.04);
    }

    private static void iceBurst(ServerLevel level, BlockPos pos, double px, double py, double pz, float growth, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_144205_, SoundSource.BLOCKS, 1.8F + growth, 0.6F);
        level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.4F + growth, 0.5F);
        sphere(level, ParticleTypes.f_175821_, px, py, pz, wake.spherePoints(), wake.sphereSpeed());
        // As with fire, the inner sphere has a third of the points (at least 8), here at 0.85 of
        // the speed.
        sphere(level, ParticleTypes.f_123754_, px, py, pz, Math.max(8, wake.spherePoints() / 3), wake.sphereSpeed() * 0.85);
        // Both puffs use integer division, so their counts are half and a third of
        // wake.coreSparks(), rounded down.
        puff(level, new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_()), px, py, pz, wake.coreSparks() / 2, wake.coreSpread() * 0.6, wake.coreSpread() * 0.4, wake.coreSpread() * 0.6, 0.12);
        puff(level, ParticleTypes.f_123796_, px, py, pz, wake.coreSparks() / 3, wake.coreSpread() * 0.8, wake.coreSpread() * 0.5, wake.coreSpread() * 0.8, 0.03);
    }

    /**
     * Lightning uses no velocity sphere: it layers four puffs sized by coreSpread, a shell of
     * radius coreSpread, and a flash of a tenth of the sphere points, at least 4.
     */
    private static void lightningBurst(ServerLevel level, BlockPos pos, double px, double py, double pz, float growth, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.BLOCKS, 2.4F + growth, 0.85F);
        level.m_5594_(null, pos, SoundEvents.f_12089_, SoundSource.BLOCKS, 1.8F + growth, 0.7F);
        puff(level, ParticleTypes.f_123810_, px, py, pz, wake.spherePoints(), wake.coreSpread(), wake.coreSpread() * 0.7, wake.coreSpread(), 0.18);
        puff(level, ParticleTypes.f_175827_, px, py, pz, wake.spherePoints() / 2, wake.coreSpread() * 0.85, wake.coreSpread() * 0.6, wake.coreSpread() * 0.85, 0.08);
        puff(level, ParticleTypes.f_175829_, px, py, pz, wake.spherePoints(), wake.coreSpread() * 0.9, wake.coreSpread() * 0.65, wake.coreSpread() * 0.9, 0.12);
        puff(level, ParticleTypes.f_123815_, px, py, pz, wake.spherePoints() / 2, wake.coreSpread() * 0.6, wake.coreSpread() * 0.45, wake.coreSpread() * 0.6, 0.15);

        shell(level, ParticleTypes.f_123810_, px, py, pz, wake.spherePoints(), wake.coreSpread());
        puff(level, ParticleTypes.f_123747_, px, py, pz, Math.max(4, wake.spherePoints() / 10), wake.coreSpread() * 0.3, wake.coreSpread() * 0.2, wake.coreSpread() * 0.3, 0);
    }

    /** Fibonacci 球面: 第 i 个点的方向由黄金角推出，均匀铺满球面而无极点集中。 */
    private static void sphere(ServerLevel level, ParticleOptions particle, double cx, double cy, double cz, int points, double speed) {
        // Zero or negative points emit nothing. phi is the golden angle, about 2.39996 radians,
        // which advances theta between points.
        if (points <= 0) return;
        double phi = Math.PI * (3.0 - Math.sqrt(5.0));
        // last keeps the division defined when points is 1; the single point then has y = 1.0 and
        // flies straight up.
        int last = Math.max(1, points - 1);
        for (int i = 0; i < points; i++) {
            // y steps evenly from 1 down to -1; for 5 points it is 1, 0.5, 0, -0.5 and -1.
            double y = 1.0 - (2.0 * i) / last;
            // The max with zero keeps rounding near the poles from passing a tiny negative to
            // sqrt.
            double r = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double theta = phi * i;
            double dx = Math.cos(theta) * r * speed;
            double dy = y * speed;
            double dz = Math.sin(theta) * r * speed;
            // With count 0 and speed 1.0, the offset values act as this particle's velocity rather
            // than a spread, so each point flies outward along its sphere direction at the given
            // speed.
            puff(level, particle, cx, cy, cz, 0, dx, dy, dz, 1.0);
        }
    }

    /** 弥漫壳: Fibonacci 点均匀散布在给定半径的球面上。 */
    private static void shell(ServerLevel level, ParticleOptions particle, double cx, double cy, double cz, int points, double radius) {
        // Same Fibonacci layout as sphere, but here the points are positions on a sphere of the
        // given radius, each a small 2-particle puff, rather than velocities from one point.
        // Non-positive points or radius emit nothing.
        if (points <= 0 || radius <= 0) return;
        double phi = Math.PI * (3.0 - Math.sqrt(5.0));
        int last = Math.max(1, points - 1);
        for (int i = 0; i < points; i++) {
            double y = 1.0 - (2.0 * i) / last;
            double baseRadius = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double theta = phi * i;
            double x = cx + Math.cos(theta) * baseRadius * radius;
            double sy = cy + y * radius;
            double z = cz + Math.sin(theta) * baseRadius * radius;
            puff(level, particle, x, sy, z, 2, 0.04, 0.04, 0.04, 0.02);
        }
    }

    /** 粒子逐个发给本维度玩家, 开启 force 以放宽可视距离。 */
    private static void puff(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count, double spreadX, double spreadY, double spreadZ, double speed) {
        // The send repeats for every player returned by level.m_6907_(), so a sphere of n points
        // makes n sends per player.
        for (ServerPlayer player : level.m_6907_()) {
            level.m_8624_(player, particle, true, x, y, z, count, spreadX, spreadY, spreadZ, speed);
        }
    }

    private static void visor(ServerLevel level, BlockPos pos, double cx, double cy, double cz, Direction body, float modelScale, float growth, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 2.2F + growth, 1.5F);
        level.m_5594_(null, pos, SoundEvents.f_12521_, SoundSource.BLOCKS, 1.6F + growth, 1.3F);
        double along = BodyAxis.core(modelScale);
        double vx = cx + body.m_122429_() * along;
        double vz = cz + body.m_122431_() * along;
        double vy = cy + modelScale * 0.55;
        // The flash uses the same count rule as coreBurst, with spreads of 0.35 and 0.25 of
        // coreSpread.
        puff(level, ParticleTypes.f_123747_, vx, vy, vz, Math.max(2, (int) (2.0 + modelScale * 0.6)), wake.coreSpread() * 0.35, wake.coreSpread() * 0.25, wake.coreSpread() * 0.35, 0);
        puff(level, ParticleTypes.f_123810_, vx, vy, vz, wake.coreSparks() / 2, wake.coreSpread() * 0.7, wake.coreSpread() * 0.5, wake.coreSpread() * 0.7, 0.06);
    }

    private static void roar(ServerLevel level, BlockPos pos, double cx, double cy, double cz, float modelScale, BlastScale scale) {
        float growth = scale.growth();
        // Volume rises and pitch falls with growth: at growth 1.0 the first roar plays at volume
        // 5.5 and pitch 0.5.
        level.m_5594_(null, pos, SoundEvents.f_11894_, SoundSource.HOSTILE, 3.5F + growth * 2.0F, 0.65F - growth * 0.15F);
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.5F + growth * 2.0F, 0.7F - growth * 0.2F);

        double ring = scale.ringRadius();
        // Roar particles go through level.m_8767_ directly, not through puff.
        level.m_8767_(ParticleTypes.f_123812_, cx, cy, cz, scale.blastCores(), scale.blastSpread(), scale.blastSpread() * 0.45, scale.blastSpread(), 0);
        level.m_8767_(ParticleTypes.f_123813_, cx, cy, cz, scale.blastCores() * 3, scale.blastSpread() * 1.1, scale.blastSpread() * 0.55, scale.blastSpread() * 1.1, 0);
        level.m_8767_(ParticleTypes.f_123747_, cx, cy + 0.5, cz, Math.max(3, scale.blastCores() / 4), scale.blastSpread() * 0.5, scale.blastSpread() * 0.3, scale.blastSpread() * 0.5, 0);
        // The smoke spread follows the ring radius, 0.7 of it horizontally and 0.35 vertically.
        level.m_8767_(ParticleTypes.f_123755_, cx, cy, cz, scale.smoke(), ring * 0.7, ring * 0.35, ring * 0.7, 0.09);

        int ringPoints = scale.ringPoints();
        double ringSpeed = scale.ringSpeed(modelScale);
        // ringPoints directions are spaced evenly round a circle, 45 degrees apart for 8 points.
        // Each emits with count 0, so ox and oz times ringSpeed act as an outward velocity. One
        // particle starts half the ring radius out and half a block below cy, the other 0.4 of the
        // radius out at cy, moving at 0.6 of the speed.
        for (int i = 0; i < ringPoints; i++) {
            double angle = Math.PI * 2.0 * i / ringPoints;
            double ox = Math.cos(angle);
            double oz = Math.sin(angle);
            level.m_8767_(ParticleTypes.f_123796_, cx + ox * ring * 0.5, cy - 0.5, cz + oz * ring * 0.5, 0, ox * ringSpeed, 0.05, oz * ringSpeed, 1.0);
            level.m_8767_(ParticleTypes.f_123810_, cx + ox * ring * 0.4, cy, cz + oz * ring * 0.4, 0, ox * ringSpeed * 0.6, 0.15, oz * ringSpeed * 0.6, 1.0);
        }
        shake(level, cx, cy, cz, scale);
    }

    /** 震屏范围内的所有玩家都会震屏。 */
    private static void shake(ServerLevel level, double cx, double cy, double cz, BlastScale scale) {
        // One ScreenShakePayload carrying BlastScale's degrees and duration goes to players within
        // scale.shakeRange() of the centre.
        MechaNetwork.sendToPlayersNear(level, null, cx, cy, cz, scale.shakeRange(), new ScreenShakePayload(scale.shakeDegrees(), scale.shakeTicks()));
    }

    /**
     * The entity is created before the block is cleared, and the block is cleared even when create
     * returns null, so an unknown type consumes the block and spawns nothing.
     */
    private static void awaken(ServerLevel level, BlockPos pos, AssemblyState state, @Nullable UUID builderId) {
        Mob dragon = create(state.dragonType(), level);
        // 方块在活化结束时消耗掉
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        if (dragon == null) {
            return;
        }
        // The dragon is placed at the block's horizontal centre on its bottom y, with both
        // rotations at zero.
        dragon.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        if (dragon instanceof EntityDragonBase content) {
            // 起步至少 15 天龄
            content.setAgeInDays(Math.max(state.dragonAge(), MechanicalStats.MIN_SPAWN_AGE));
            content.setVariant(defaultVariant(state.dragonType()));
            content.setHunger(50);
            // 按最终龄应用属性并回满血
            MechanicalStats.applyAndHeal(content);
        }
        // Taming needs a tamable entity and a recorded builder. builderId is passed to the entity
        // even when no online player matches it, and the call with the player object runs only
        // when the server's player lookup finds one.
        if (dragon instanceof TamableAnimal tamable && builderId != null) {
            tamable.m_7105_(true);
            tamable.m_21816_(builderId);
            // 主人在线则直接认主
            ServerPlayer builder = level.m_7654_().m_6846_().m_11259_(builderId);
            if (builder != null) {
                tamable.m_21828_(builder);
            }
        }
        dragon.m_21530_();
        level.m_7967_(dragon);
        // 实体凭空冒出来，声音得自己起手
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    @Nullable
    private static Mob create(String dragonType, Level level) {
        // Each of the three known type strings maps to its own registered entity type. Calling
        // equals on the literal means a null type simply matches nothing.
        if ("fire".equals(dragonType)) {
            return MechaEntities.MECHA_FIRE_DRAGON.get().m_20615_(level);
        }
        if ("ice".equals(dragonType)) {
            return MechaEntities.MECHA_ICE_DRAGON.get().m_20615_(level);
        }
        if ("lightning".equals(dragonType)) {
            return MechaEntities.MECHA_LIGHTNING_DRAGON.get().m_20615_(level);
        }
        return null; // 未知类型不生成实体
    }

    private static int defaultVariant(String dragonType) {
        return 0;
    }
}
