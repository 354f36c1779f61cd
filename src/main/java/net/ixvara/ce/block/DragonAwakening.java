package net.ixvara.ce.block;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.util.UUID;

import net.ixvara.ce.assembly.Activation;
import net.ixvara.ce.assembly.AssemblyState;
import net.ixvara.ce.assembly.BlastScale;
import net.ixvara.ce.assembly.BodyAxis;
import net.ixvara.ce.assembly.WakeBurst;
import net.ixvara.ce.compat.iaf.IafDragonSize;
import net.ixvara.ce.entity.MechanicalStats;
import net.ixvara.ce.network.MechaNetwork;
import net.ixvara.ce.network.ScreenShakePayload;
import net.ixvara.ce.registry.MechaEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.Nullable;

/** Server-side activation sequence: each body segment bursts in turn along the dragon's axis, the last
 * one erupts at the core in the dragon's element, a flash and a roar with screen shake follow, and
 * finally the dragon is spawned in place of the plinth. All effects scale with the dragon's model size. */
final class DragonAwakening {
    private DragonAwakening() {
    }

    /** Drive one activation beat; on the final beat materialise the dragon and clear the plinth. */
    static boolean tick(ServerLevel level, BlockPos pos, MechaAssemblyBlockEntity be) {
        AssemblyState state = be.state();
        // The tick counter advances before it is read, so the first call sees the value after one
        // increment.
        state.tickActivation();
        int t = state.activationTicks();
        // Scale every effect to the dragon's model size, so a young dragon bursts smaller.
        float modelScale = IafDragonSize.modelScale(state.tier(), state.dragonAge());
        BlastScale scale = BlastScale.forModelScale(modelScale);
        WakeBurst wake = WakeBurst.forModelScale(modelScale);
        float power = scale.growth();

        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 1.0;
        double cz = pos.m_123343_() + 0.5;

        // These fixed ticks (10, 124, 138) each fire once per activation, because the counter only
        // increases.
        if (t == Activation.HUM) {
            level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 1.6F + power, 0.6F);
        }

        Direction facing = be.m_58900_().m_61143_(MechaAssemblyBlock.FACING);
        // Segment timing and the segment index both come from Activation; this code only reacts to
        // them.
        if (Activation.isSegmentTick(t)) {
            segmentPulse(level, pos, cx, cy, cz, facing, t, modelScale, power, wake, state.dragonType());
        }

        // A flash at the core shortly before the roar.
        if (t == Activation.VISOR) {
            visor(level, pos, cx, cy, cz, facing, modelScale, power, wake);
        }

        // The roar and blast.
        if (t == Activation.ROAR) {
            roar(level, pos, cx, cy, cz, modelScale, scale);
        }

        // Completion is checked last, so the effects for the final tick still play before the
        // block is replaced. True tells the caller the block is gone.
        if (Activation.isComplete(t)) {
            awaken(level, pos, state, be.builderId());
            return true;
        }
        // The block entity syncs only while the sequence is still running; after awaken there is
        // no block entity left to sync.
        be.sync();
        return false;
    }

    /**
     * Play one segment's beat: two sounds pitched higher the farther along the segment is, then a spark
     * burst at that segment's position on the body axis. The last segment (7) erupts as the core burst
     * instead.
     */
    private static void segmentPulse(ServerLevel level, BlockPos pos, double cx, double cy, double cz,
                                     Direction facing, int t, float modelScale, float power, WakeBurst wake,
                                     String dragonType) {
        int lit = Activation.litSegment(t);
        // Pitch rises by 0.1 per segment, from 0.7 at segment 0 to 1.4 at segment 7.
        float pitch = 0.7F + lit * 0.1F;
        float volume = 1.8F + power * 1.4F;
        level.m_5594_(null, pos, SoundEvents.f_12170_.m_203334_(), SoundSource.BLOCKS, volume, pitch);
        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.BLOCKS, volume * 0.55F, pitch * 0.7F);

        // Segment 7 replaces the normal spark burst with the core eruption, so the last beat does
        // not use BodyAxis.segment.
        if (lit == Activation.SEGMENT_COUNT - 1) {
            coreBurst(level, pos, cx, cy, cz, facing, modelScale, power, wake, dragonType);
            return;
        }
        // Place the burst at this segment along the body axis (8 segments).
        double along = BodyAxis.segment(lit, Activation.SEGMENT_COUNT, modelScale);
        // Facing offsets are -1, 0 or 1, so the burst moves only along the horizontal axis the
        // assembly faces.
        double bx = cx + facing.m_122429_() * along;
        double bz = cz + facing.m_122431_() * along;
        double by = cy + modelScale * 0.5;
        // Spread the burst along the axis on the facing's axis and across it on the other horizontal axis.
        double ax = wake.along(lit);
        double lat = wake.across(lit);
        double up = wake.up(lit);
        // The absolute values pick which world axis gets the along spread and which gets the
        // across spread. For a north or south facing, dx = across and dz = along.
        double dx = Math.abs(facing.m_122429_()) * ax + Math.abs(facing.m_122431_()) * lat;
        double dz = Math.abs(facing.m_122431_()) * ax + Math.abs(facing.m_122429_()) * lat;
        puff(level, ParticleTypes.f_175830_, bx, by, bz, wake.travelSparks(), dx, up, dz, 0.08);
    }

    /**
     * The core eruption: a spark burst at the body's core, then an element-specific burst for ice,
     * lightning or (by default) fire.
     */
    private static void coreBurst(ServerLevel level, BlockPos pos, double cx, double cy, double cz, Direction facing,
                                  float modelScale, float power, WakeBurst wake, String dragonType) {
        double ax = BodyAxis.core(modelScale);
        double bx = cx + facing.m_122429_() * ax;
        double bz = cz + facing.m_122431_() * ax;
        double by = cy + modelScale * 0.55;
        // The vertical spread is 0.65 of the horizontal spread, which makes the burst flatter than
        // it is wide.
        puff(level, ParticleTypes.f_175830_, bx, by, bz, wake.coreSparks(), wake.coreSpread(), wake.coreSpread() * 0.65, wake.coreSpread(), 0.12);
        puff(level, ParticleTypes.f_123747_, bx, by, bz, Math.max(2, (int) (2.0 + modelScale * 0.6)), 0.15 + modelScale * 0.08, 0.12 + modelScale * 0.05, 0.15 + modelScale * 0.08, 0.0);
        // Any type other than ice or lightning falls back to the fire effects, including unknown
        // types.
        if ("ice".equals(dragonType)) {
            iceBurst(level, pos, bx, by, bz, power, wake);
        } else if ("lightning".equals(dragonType)) {
            lightningBurst(level, pos, bx, by, bz, power, wake);
        } else {
            fireBurst(level, pos, bx, by, bz, power, wake);
        }
    }

    /** Fire erupts: two particle spheres flung outward, plus a cloud of particles around the core. */
    private static void fireBurst(ServerLevel level, BlockPos pos, double bx, double by, double bz, float power, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_11705_, SoundSource.BLOCKS, 1.8F + power, 0.7F);
        level.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.6F + power, 0.55F);
        sphere(level, ParticleTypes.f_123744_, bx, by, bz, wake.spherePoints(), wake.sphereSpeed());
        // The second sphere has at least 8 points, even when spherePoints / 3 is smaller.
        sphere(level, ParticleTypes.f_123756_, bx, by, bz, Math.max(8, wake.spherePoints() / 3), wake.sphereSpeed() * 0.7);
        puff(level, ParticleTypes.f_123762_, bx, by, bz, wake.coreSparks() / 2, wake.coreSpread() * 0.7, wake.coreSpread() * 0.45, wake.coreSpread() * 0.7, 0.04);
    }

    /** Ice erupts: two particle spheres, packed-ice block particles and a lingering particle cloud. */
    private static void iceBurst(ServerLevel level, BlockPos pos, double bx, double by, double bz, float power, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_144205_, SoundSource.BLOCKS, 1.8F + power, 0.6F);
        level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.4F + power, 0.5F);
        sphere(level, ParticleTypes.f_175821_, bx, by, bz, wake.spherePoints(), wake.sphereSpeed());
        sphere(level, ParticleTypes.f_123754_, bx, by, bz, Math.max(8, wake.spherePoints() / 3), wake.sphereSpeed() * 0.85);
        puff(level, new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50568_.m_49966_()), bx, by, bz, wake.coreSparks() / 2, wake.coreSpread() * 0.6, wake.coreSpread() * 0.4, wake.coreSpread() * 0.6, 0.12);
        puff(level, ParticleTypes.f_123796_, bx, by, bz, wake.coreSparks() / 3, wake.coreSpread() * 0.8, wake.coreSpread() * 0.5, wake.coreSpread() * 0.8, 0.03);
    }

    /** Lightning erupts: dense spark clouds around the core and a thin spherical shell of sparks. */
    private static void lightningBurst(ServerLevel level, BlockPos pos, double bx, double by, double bz, float power, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.BLOCKS, 2.4F + power, 0.85F);
        level.m_5594_(null, pos, SoundEvents.f_12089_, SoundSource.BLOCKS, 1.8F + power, 0.7F);
        puff(level, ParticleTypes.f_123810_, bx, by, bz, wake.spherePoints(), wake.coreSpread(), wake.coreSpread() * 0.7, wake.coreSpread(), 0.18);
        puff(level, ParticleTypes.f_175827_, bx, by, bz, wake.spherePoints() / 2, wake.coreSpread() * 0.85, wake.coreSpread() * 0.6, wake.coreSpread() * 0.85, 0.08);
        puff(level, ParticleTypes.f_175829_, bx, by, bz, wake.spherePoints(), wake.coreSpread() * 0.9, wake.coreSpread() * 0.65, wake.coreSpread() * 0.9, 0.12);
        puff(level, ParticleTypes.f_123815_, bx, by, bz, wake.spherePoints() / 2, wake.coreSpread() * 0.6, wake.coreSpread() * 0.45, wake.coreSpread() * 0.6, 0.15);
        shell(level, ParticleTypes.f_123810_, bx, by, bz, wake.spherePoints(), wake.coreSpread());
        puff(level, ParticleTypes.f_123747_, bx, by, bz, Math.max(4, wake.spherePoints() / 10), wake.coreSpread() * 0.3, wake.coreSpread() * 0.2, wake.coreSpread() * 0.3, 0.0);
    }

    /** A near-uniform sphere of particles (spherical Fibonacci), radiating from the centre. */
    private static void sphere(ServerLevel level, ParticleOptions type, double cx, double cy, double cz, int points, double speed) {
        if (points <= 0) {
            return;
        }
        // This is the golden angle, about 2.4 radians. Turning by it at each step spreads the
        // points evenly around the sphere.
        final double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        // Guards against division by zero when points is 1. The single point then sits at y = 1,
        // the top.
        int n = Math.max(1, points - 1);
        for (int i = 0; i < points; i++) {
            // y runs evenly from 1 down to -1, so each index gets its own height band.
            double y = 1.0 - 2.0 * i / n;
            // The clamp keeps the square-root argument from going negative through floating-point
            // error at the poles.
            double radius = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double theta = golden * i;
            double dx = Math.cos(theta) * radius * speed;
            double dz = Math.sin(theta) * radius * speed;
            double dy = y * speed;
            // A count of 0 makes the client treat dx, dy and dz as one particle's velocity instead
            // of a spread. Speed 1.0 keeps that velocity at its given size.
            puff(level, type, cx, cy, cz, 0, dx, dy, dz, 1.0);
        }
    }

    /**
     * A thin spherical SHELL of particles: the same near-uniform spherical-Fibonacci distribution as
     * {@link #sphere}, but placed at a fixed radius around the centre instead of being flung out by
     * velocity.
     */
    private static void shell(ServerLevel level, ParticleOptions type, double cx, double cy, double cz, int points, double radius) {
        // A zero or negative radius would put every point at the centre, so nothing is drawn.
        if (points <= 0 || radius <= 0.0) {
            return;
        }
        final double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        int n = Math.max(1, points - 1);
        for (int i = 0; i < points; i++) {
            double y = 1.0 - 2.0 * i / n;
            double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
            double theta = golden * i;
            // Each point is a small cluster of 2 particles placed on the surface, not given an
            // outward velocity.
            puff(level, type, cx + Math.cos(theta) * ring * radius, cy + y * radius, cz + Math.sin(theta) * ring * radius, 2, 0.04, 0.04, 0.04, 0.02);
        }
    }

    /** Send particles to every player in the level, with long-distance rendering forced on. */
    private static void puff(ServerLevel level, ParticleOptions type, double x, double y, double z,
                             int count, double dx, double dy, double dz, double speed) {
        // Particles are sent to each player separately so that long-distance rendering can be
        // forced on. Without it, distant players would not see the burst.
        for (ServerPlayer player : level.m_6907_()) {
            level.m_8624_(player, type, true, x, y, z, count, dx, dy, dz, speed);
        }
    }

    /** A flash of particles at the body's core shortly before the roar. */
    private static void visor(ServerLevel level, BlockPos pos, double cx, double cy, double cz,
                              Direction facing, float modelScale, float power, WakeBurst wake) {
        level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 2.2F + power, 1.5F);
        level.m_5594_(null, pos, SoundEvents.f_12521_, SoundSource.BLOCKS, 1.6F + power, 1.3F);
        double az = BodyAxis.core(modelScale);
        double bx = cx + facing.m_122429_() * az;
        double bz = cz + facing.m_122431_() * az;
        double by = cy + modelScale * 0.55;
        puff(level, ParticleTypes.f_123747_, bx, by, bz, Math.max(2, (int) (2.0 + modelScale * 0.6)), wake.coreSpread() * 0.35, wake.coreSpread() * 0.25, wake.coreSpread() * 0.35, 0.0);
        puff(level, ParticleTypes.f_123810_, bx, by, bz, wake.coreSparks() / 2, wake.coreSpread() * 0.7, wake.coreSpread() * 0.5, wake.coreSpread() * 0.7, 0.06);
    }

    private static void roar(ServerLevel level, BlockPos pos, double cx, double cy, double cz,
                             float modelScale, BlastScale scale) {
        float power = scale.growth();
        // Two low, loud sounds, deeper for a bigger dragon.
        level.m_5594_(null, pos, SoundEvents.f_11894_, SoundSource.HOSTILE, 3.5F + power * 2.0F, 0.65F - power * 0.15F);
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.5F + power * 2.0F, 0.7F - power * 0.2F);

        double radius = scale.ringRadius();
        // The central blast.
        level.m_8767_(ParticleTypes.f_123812_, cx, cy, cz, scale.blastCores(), scale.blastSpread(), scale.blastSpread() * 0.45, scale.blastSpread(), 0.0);
        level.m_8767_(ParticleTypes.f_123813_, cx, cy, cz, scale.blastCores() * 3, scale.blastSpread() * 1.1, scale.blastSpread() * 0.55, scale.blastSpread() * 1.1, 0.0);
        level.m_8767_(ParticleTypes.f_123747_, cx, cy + 0.5, cz, Math.max(3, scale.blastCores() / 4), scale.blastSpread() * 0.5, scale.blastSpread() * 0.3, scale.blastSpread() * 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_123755_, cx, cy, cz, scale.smoke(), radius * 0.7, radius * 0.35, radius * 0.7, 0.09);

        // A ring of particles around the blast, each given a horizontal velocity along its direction.
        int points = scale.ringPoints();
        double speed = scale.ringSpeed(modelScale);
        for (int i = 0; i < points; i++) {
            // The ring points are spaced evenly, 2π/points apart.
            double theta = 2 * Math.PI * i / points;
            double dx = Math.cos(theta);
            double dz = Math.sin(theta);
            // Count 0 again means dx*speed and dz*speed are this particle's outward velocity.
            level.m_8767_(ParticleTypes.f_123796_, cx + dx * radius * 0.5, cy - 0.5, cz + dz * radius * 0.5, 0, dx * speed, 0.05, dz * speed, 1.0);
            level.m_8767_(ParticleTypes.f_123810_, cx + dx * radius * 0.4, cy, cz + dz * radius * 0.4, 0, dx * speed * 0.6, 0.15, dz * speed * 0.6, 1.0);
        }

        shake(level, cx, cy, cz, scale);
    }

    /** Shake the screen of players within the blast's shake range. */
    private static void shake(ServerLevel level, double cx, double cy, double cz, BlastScale scale) {
        MechaNetwork.sendToPlayersNear(level, null,
                cx, cy, cz, scale.shakeRange(), new ScreenShakePayload(scale.shakeDegrees(), scale.shakeTicks()));
    }

    private static void awaken(ServerLevel level, BlockPos pos, AssemblyState state, @Nullable UUID owner) {
        // The dragon is created before the plinth is cleared. An unknown type still removes the
        // plinth but spawns nothing.
        Mob dragon = create(state.dragonType(), level);
        // Replace the plinth with air, without drops.
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        if (dragon == null) {
            return;
        }
        dragon.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);

        if (dragon instanceof EntityDragonBase iaf) {
            // Grow to at least the built age.
            iaf.setAgeInDays(Math.max(state.dragonAge(), MechanicalStats.MIN_SPAWN_AGE));
            iaf.setVariant(defaultVariant(state.dragonType()));
            iaf.setHunger(50);
            MechanicalStats.applyAndHeal(iaf);
        }
        // The dragon is tamed only if there is an owner. If the owner is offline, the owner UUID
        // is still recorded.
        if (dragon instanceof TamableAnimal tamable && owner != null) {
            tamable.m_7105_(true);
            tamable.m_21816_(owner);
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(owner);
            if (player != null) {
                tamable.m_21828_(player);
            }
        }
        // This is called before the dragon is added to the level.
        dragon.m_21530_();
        level.m_7967_(dragon);

        level.m_5594_(null, pos, SoundEvents.f_11739_, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    @Nullable
    private static Mob create(String dragonType, Level level) {
        if ("fire".equals(dragonType)) {
            return MechaEntities.MECHA_FIRE_DRAGON.get().m_20615_(level);
        }
        if ("ice".equals(dragonType)) {
            return MechaEntities.MECHA_ICE_DRAGON.get().m_20615_(level);
        }
        if ("lightning".equals(dragonType)) {
            return MechaEntities.MECHA_LIGHTNING_DRAGON.get().m_20615_(level);
        }
        return null;
    }

    private static String defaultVariant(String dragonType) {
        // Ice maps to blue and lightning to electric; every other type maps to red.
        return "ice".equals(dragonType) ? "blue" : "lightning".equals(dragonType) ? "electric" : "red";
    }
}
