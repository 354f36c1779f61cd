package net.ixvara.block;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.UUID;

import net.ixvara.assembly.Activation;
import net.ixvara.assembly.AssemblyState;
import net.ixvara.assembly.BlastScale;
import net.ixvara.assembly.BodyAxis;
import net.ixvara.assembly.WakeBurst;
import net.ixvara.compat.iaf.IafDragonSize;
import net.ixvara.entity.MechanicalStats;
import net.ixvara.network.ScreenShakePayload;
import net.ixvara.registry.MechaEntities;
import net.ixvara.registry.MechaSounds;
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
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Drives the awakening: a segment-by-segment boot-up along the chassis ending in a
 * type-flavoured core burst, the eye ignition, the final shockwave roar, and then the
 * spawn of the dragon in place of the assembly block.
 */
final class DragonAwakening {
    private DragonAwakening() {
    }

    /**
     * Advances one tick. Returns {@code true} once the dragon has emerged (caller stops
     * ticking); otherwise {@code false}.
     */
    static boolean tick(ServerLevel level, BlockPos pos, MechaAssemblyBlockEntity be) {
        // Activation ticks advance before anything reads them, so every check below sees the
        // post-increment value; the first call already sees a tick past the starting count.
        AssemblyState state = be.state();
        state.tickActivation();
        int t = state.activationTicks();
        // Size and effect scales are recomputed every tick from tier and age rather than cached,
        // so they always follow the current assembly state.
        float scale = IafDragonSize.modelScale(state.tier(), state.dragonAge());
        BlastScale blast = BlastScale.forModelScale(scale);
        WakeBurst burst = WakeBurst.forModelScale(scale);
        float growth = blast.growth();
        // Effects are centred half a block in on X/Z and one block up, i.e. on top of the assembly
        // block.
        double cx = pos.getX() + 0.5;
        double cy = pos.getY() + 1.0;
        double cz = pos.getZ() + 0.5;

        // ports booting up at the start (beacon come online)
        if (t == 10) {
            level.playSound(null, pos, MechaSounds.effect(SoundEvents.BEACON_AMBIENT), SoundSource.BLOCKS, 1.6F + growth, 0.6F);
        }

        // Facing is read from the live block state each tick, so the spark line follows the
        // block's current orientation.
        Direction facing = be.getBlockState().getValue(MechaAssemblyBlock.FACING);

        // each chassis segment switches on with a boot-up tone
        if (Activation.isSegmentTick(t)) {
            segmentPulse(level, pos, cx, cy, cz, facing, t, scale, growth, burst, state.dragonType());
        }
        // eye ignition at the core
        if (t == 124) {
            visor(level, pos, cx, cy, cz, facing, scale, growth, burst);
        }
        // ROAR!
        if (t == 138) {
            roar(level, pos, cx, cy, cz, scale, blast);
        }
        // The completion check comes after the one-off effects, so if completion coincides with
        // tick 124 or 138 those effects still fire before the dragon spawns.
        if (Activation.isComplete(t)) {
            // awaken replaces the block with air, so sync is skipped on this path; the block
            // entity is gone once this returns true.
            awaken(level, pos, state, be.builderId());
            return true;
        }
        // Synced every tick so clients see the activation counter advance.
        be.sync();
        return false;
    }

    /**
     * Light flickers up the chassis as the dragon boots: each segment bursts with
     * sparks {@link BodyAxis#segment local} to where it sits on the body. The chime
     * climbs in pitch with each segment; the last segment triggers the core burst.
     * Counts scale with how big the dragon is becoming.
     */
    private static void segmentPulse(ServerLevel level, BlockPos pos, double cx, double cy, double cz,
                                     Direction facing, int t, float scale, float growth, WakeBurst burst, String dragonType) {
        int segment = Activation.litSegment(t);
        // Pitch climbs 0.1 per segment: segment 0 plays at 0.7, segment 7 at 1.4.
        float pitch = 0.7F + segment * 0.10F;
        float volume = 1.8F + growth * 1.4F;
        // a note-block chime at this segment's pitch
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.NOTE_BLOCK_BIT.value()), SoundSource.BLOCKS, volume, pitch);
        // a lighter beacon tick underneath
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.BEACON_POWER_SELECT), SoundSource.BLOCKS, volume * 0.55F, pitch * 0.7F);

        // Segment 7 is the last of eight; it fires the core burst instead of its own spark cloud,
        // so no segment-7 position along the body is ever computed.
        if (segment == 7) {
            // the core ignition
            coreBurst(level, pos, cx, cy, cz, facing, scale, growth, burst, dragonType);
            return;
        }
        // Offset along the facing direction for segment of 8, scaled to the dragon's size.
        double along = BodyAxis.segment(segment, 8, scale);
        double x = cx + facing.getStepX() * along;
        double z = cz + facing.getStepZ() * along;
        double y = cy + scale * 0.5;
        // a cloud of sparks at the segment position, stretched along the facing axis
        double rx = burst.along(segment);
        double ry = burst.across(segment);
        double ru = burst.up(segment);
        // Swaps the along/across spreads onto world X and Z by facing: facing east or west puts rx
        // on X and ry on Z; facing north or south puts rx on Z. Only horizontal facings move the
        // cloud, since getStepY is ignored.
        double sx = Math.abs(facing.getStepX()) * rx + Math.abs(facing.getStepZ()) * ry;
        double sz = Math.abs(facing.getStepZ()) * rx + Math.abs(facing.getStepX()) * ry;
        puff(level, ParticleTypes.ELECTRIC_SPARK, x, y, z, burst.travelSparks(), sx, ru, sz, 0.08);
    }

    /**
     * The core igniting: sparks and a flash, then a fire / ice / lightning burst
     * depending on the dragon type.
     */
    private static void coreBurst(ServerLevel level, BlockPos pos, double cx, double cy, double cz,
                                  Direction facing, float scale, float growth, WakeBurst burst, String dragonType) {
        double along = BodyAxis.core(scale);
        double x = cx + facing.getStepX() * along;
        double z = cz + facing.getStepZ() * along;
        double y = cy + scale * 0.55;
        // a wide bright ignition flash
        puff(level, ParticleTypes.ELECTRIC_SPARK, x, y, z, burst.coreSparks(), burst.coreSpread(), burst.coreSpread() * 0.65, burst.coreSpread(), 0.12);
        // At least two flashes; for scale 3.0 that is (int) 3.8 = 3.
        puff(level, ParticleTypes.FLASH, x, y, z, Math.max(2, (int) (2.0 + scale * 0.6)), 0.15 + scale * 0.08, 0.12 + scale * 0.05, 0.15 + scale * 0.08, 0.0);
        // the type-flavored burst
        if ("ice".equals(dragonType)) {
            iceBurst(level, pos, x, y, z, growth, burst);
        } else if ("lightning".equals(dragonType)) {
            lightningBurst(level, pos, x, y, z, growth, burst);
        } else {
            fireBurst(level, pos, x, y, z, growth, burst);
        }
    }

    private static void fireBurst(ServerLevel level, BlockPos pos, double x, double y, double z, float growth, WakeBurst burst) {
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.BLAZE_SHOOT), SoundSource.BLOCKS, 1.8F + growth, 0.7F);
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.FIRECHARGE_USE), SoundSource.BLOCKS, 1.6F + growth, 0.55F);
        sphere(level, ParticleTypes.FLAME, x, y, z, burst.spherePoints(), burst.sphereSpeed());
        // At least 8 lava points even when spherePoints is small; with 30 points this gives max(8,
        // 10) = 10.
        sphere(level, ParticleTypes.LAVA, x, y, z, Math.max(8, burst.spherePoints() / 3), burst.sphereSpeed() * 0.7);
        puff(level, ParticleTypes.SMOKE, x, y, z, burst.coreSparks() / 2, burst.coreSpread() * 0.7, burst.coreSpread() * 0.45, burst.coreSpread() * 0.7, 0.04);
    }

    private static void iceBurst(ServerLevel level, BlockPos pos, double x, double y, double z, float growth, WakeBurst burst) {
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.PLAYER_HURT_FREEZE), SoundSource.BLOCKS, 1.8F + growth, 0.6F);
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.GLASS_BREAK), SoundSource.BLOCKS, 1.4F + growth, 0.5F);
        sphere(level, ParticleTypes.SNOWFLAKE, x, y, z, burst.spherePoints(), burst.sphereSpeed());
        sphere(level, ParticleTypes.ITEM_SNOWBALL, x, y, z, Math.max(8, burst.spherePoints() / 3), burst.sphereSpeed() * 0.85);
        puff(level, new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()), x, y, z, burst.coreSparks() / 2,
                burst.coreSpread() * 0.6, burst.coreSpread() * 0.4, burst.coreSpread() * 0.6, 0.12);
        puff(level, ParticleTypes.CLOUD, x, y, z, burst.coreSparks() / 3, burst.coreSpread() * 0.8, burst.coreSpread() * 0.5, burst.coreSpread() * 0.8, 0.03);
    }

    private static void lightningBurst(ServerLevel level, BlockPos pos, double x, double y, double z, float growth, WakeBurst burst) {
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.LIGHTNING_BOLT_THUNDER), SoundSource.BLOCKS, 2.4F + growth, 0.85F);
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.LIGHTNING_BOLT_IMPACT), SoundSource.BLOCKS, 1.8F + growth, 0.7F);
        puff(level, ParticleTypes.END_ROD, x, y, z, burst.spherePoints(), burst.coreSpread(), burst.coreSpread() * 0.7, burst.coreSpread(), 0.18);
        puff(level, ParticleTypes.GLOW, x, y, z, burst.spherePoints() / 2, burst.coreSpread() * 0.85, burst.coreSpread() * 0.6, burst.coreSpread() * 0.85, 0.08);
        puff(level, ParticleTypes.WAX_OFF, x, y, z, burst.spherePoints(), burst.coreSpread() * 0.9, burst.coreSpread() * 0.65, burst.coreSpread() * 0.9, 0.12);
        puff(level, ParticleTypes.FIREWORK, x, y, z, burst.spherePoints() / 2, burst.coreSpread() * 0.6, burst.coreSpread() * 0.45, burst.coreSpread() * 0.6, 0.15);
        shell(level, ParticleTypes.END_ROD, x, y, z, burst.spherePoints(), burst.coreSpread());
        puff(level, ParticleTypes.FLASH, x, y, z, Math.max(4, burst.spherePoints() / 10), burst.coreSpread() * 0.3, burst.coreSpread() * 0.2, burst.coreSpread() * 0.3, 0.0);
    }

    /** A full 3D sphere of particles flying out from the core in every direction, not a flat ring. */
    private static void sphere(ServerLevel level, ParticleOptions particle, double x, double y, double z, int points, double speed) {
        // Zero or negative counts do nothing, which also avoids a dividing loop with no points.
        if (points <= 0) {
            return;
        }
        // Golden angle in radians (about 2.4); stepping theta by it spreads points evenly around
        // the sphere.
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        // Clamped to 1 so a single point does not divide by zero; that point gets yy = 1 and flies
        // straight up.
        int last = Math.max(1, points - 1);
        for (int i = 0; i < points; i++) {
            // yy runs from +1 at the first point to -1 at the last, giving even slices from top to
            // bottom.
            double yy = 1.0 - (2.0 * i) / last;
            // Max(0, ...) guards against tiny negative values from rounding at the poles before
            // the square root.
            double ring = Math.sqrt(Math.max(0.0, 1.0 - yy * yy));
            double theta = golden * i;
            double dx = Math.cos(theta) * ring * speed;
            double dy = yy * speed;
            double dz = Math.sin(theta) * ring * speed;
            // Count 0 makes sendParticles treat dx/dy/dz as one particle's velocity scaled by
            // speed 1.0, not as a random spread.
            puff(level, particle, x, y, z, 0, dx, dy, dz, 1.0);
        }
    }

    /**
     * A spherical shell of particles — points spread evenly over a hollow sphere of the
     * given {@code radius} (Fibonacci spiral), each with only a small local spread, so the
     * blast hangs as a glowing bubble rather than bursting out as a flat ring.
     */
    private static void shell(ServerLevel level, ParticleOptions particle, double x, double y, double z, int points, double radius) {
        if (points <= 0 || radius <= 0.0) {
            return;
        }
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        int last = Math.max(1, points - 1);
        for (int i = 0; i < points; i++) {
            double yy = 1.0 - (2.0 * i) / last;
            double ring = Math.sqrt(Math.max(0.0, 1.0 - yy * yy));
            double theta = golden * i;
            double dx = x + Math.cos(theta) * ring * radius;
            double dy = y + yy * radius;
            double dz = z + Math.sin(theta) * ring * radius;
            // Unlike sphere, dx/dy/dz here are positions on the shell, and each point sends 2
            // particles with a small jitter.
            puff(level, particle, dx, dy, dz, 2, 0.04, 0.04, 0.04, 0.02);
        }
    }

    /** Sends the particles to every player in the level, forcing long-distance rendering. */
    private static void puff(ServerLevel level, ParticleOptions particle, double x, double y, double z,
                             int count, double dx, double dy, double dz, double speed) {
        // Sent per player with force = true so the effect is drawn even beyond normal particle
        // range.
        for (ServerPlayer player : level.players()) {
            level.sendParticles(player, particle, true, x, y, z, count, dx, dy, dz, speed);
        }
    }

    private static void visor(ServerLevel level, BlockPos pos, double cx, double cy, double cz, Direction facing,
                              float scale, float growth, WakeBurst burst) {
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.BEACON_ACTIVATE), SoundSource.BLOCKS, 2.2F + growth, 1.5F);
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.TRIDENT_THUNDER.value()), SoundSource.BLOCKS, 1.6F + growth, 1.3F);
        // the eye-ignition burst at the core (facing front, height scaling with the dragon)
        double along = BodyAxis.core(scale);
        double x = cx + facing.getStepX() * along;
        double z = cz + facing.getStepZ() * along;
        double y = cy + scale * 0.55;
        puff(level, ParticleTypes.FLASH, x, y, z, Math.max(2, (int) (2.0 + scale * 0.6)), burst.coreSpread() * 0.35, burst.coreSpread() * 0.25, burst.coreSpread() * 0.35, 0.0);
        puff(level, ParticleTypes.END_ROD, x, y, z, burst.coreSparks() / 2, burst.coreSpread() * 0.7, burst.coreSpread() * 0.5, burst.coreSpread() * 0.7, 0.06);
    }

    private static void roar(ServerLevel level, BlockPos pos, double cx, double cy, double cz,
                             float scale, BlastScale blast) {
        // the roar scales with the dragon
        float growth = blast.growth();
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.ENDER_DRAGON_GROWL), SoundSource.HOSTILE,
                3.5F + growth * 2.0F, 0.65F - growth * 0.15F);
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.GENERIC_EXPLODE.value()), SoundSource.HOSTILE,
                2.5F + growth * 2.0F, 0.7F - growth * 0.2F);

        double radius = blast.ringRadius();
        // a blast at the chassis: the big emitter, a heavy burst, a flash core and
        // smouldering smoke — spread on all axes, not a flat star/ring
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy, cz, blast.blastCores(), blast.blastSpread(), blast.blastSpread() * 0.45, blast.blastSpread(), 0.0);
        level.sendParticles(ParticleTypes.EXPLOSION, cx, cy, cz, blast.blastCores() * 3, blast.blastSpread() * 1.1, blast.blastSpread() * 0.55, blast.blastSpread() * 1.1, 0.0);
        level.sendParticles(ParticleTypes.FLASH, cx, cy + 0.5, cz, Math.max(3, blast.blastCores() / 4), blast.blastSpread() * 0.5, blast.blastSpread() * 0.3, blast.blastSpread() * 0.5, 0.0);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy, cz, blast.smoke(), radius * 0.7, radius * 0.35, radius * 0.7, 0.09);

        // the expanding shockwave ring racing out along the ground (grows with the dragon)
        int points = blast.ringPoints();
        double speed = blast.ringSpeed(scale);
        for (int i = 0; i < points; i++) {
            double angle = 2.0 * Math.PI * i / points;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            // expanding dust/shock ring low to the ground
            level.sendParticles(ParticleTypes.CLOUD, cx + dx * radius * 0.5, cy - 0.5, cz + dz * radius * 0.5,
                    0, dx * speed, 0.05, dz * speed, 1.0);
            // a brighter leading spark at the ring's edge
            level.sendParticles(ParticleTypes.END_ROD, cx + dx * radius * 0.4, cy, cz + dz * radius * 0.4,
                    0, dx * speed * 0.6, 0.15, dz * speed * 0.6, 1.0);
        }

        // screen-shake for everyone nearby (scaled to the dragon)
        shake(level, cx, cy, cz, blast);
    }

    /** Shakes the screens of players around the roar (scaled). */
    private static void shake(ServerLevel level, double cx, double cy, double cz, BlastScale blast) {
        // A null excluded player means everyone within shakeRange receives the shake.
        PacketDistributor.sendToPlayersNear(level, null, cx, cy, cz,
                blast.shakeRange(), new ScreenShakePayload(blast.shakeDegrees(), blast.shakeTicks()));
    }

    private static void awaken(ServerLevel level, BlockPos pos, AssemblyState state, @Nullable UUID owner) {
        // The entity is created before the block is cleared, but the block is removed even if
        // creation fails for an unknown type, so the materials are consumed with nothing spawned.
        Mob dragon = create(state.dragonType(), level);
        level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        if (dragon == null) {
            return;
        }
        dragon.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        if (dragon instanceof DragonBaseEntity iaf) {
            // at least 15 days old
            iaf.setAgeInDays(Math.max(state.dragonAge(), MechanicalStats.MIN_SPAWN_AGE));
            iaf.setVariant(defaultVariant(state.dragonType()));
            iaf.setHunger(50);
            MechanicalStats.applyAndHeal(iaf);
        }
        // Taming happens only with a recorded builder; without one the dragon spawns untamed.
        if (dragon instanceof TamableAnimal tamable && owner != null) {
            tamable.setTame(true, true);
            tamable.setOwnerUUID(owner);
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(owner);
            if (player != null) {
                // The owner UUID is set even while offline; tame(player) runs only when the
                // builder is online.
                tamable.tame(player);
            }
        }
        // Keeps the dragon from despawning like an ordinary mob.
        dragon.setPersistenceRequired();
        level.addFreshEntity(dragon);

        level.playSound(null, pos, MechaSounds.effect(SoundEvents.BEACON_POWER_SELECT), SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    private static @Nullable Mob create(String dragonType, Level level) {
        // Type strings are exact and case-sensitive; anything else yields null.
        if ("fire".equals(dragonType)) {
            return MechaEntities.MECHA_FIRE_DRAGON.get().create(level);
        }
        if ("ice".equals(dragonType)) {
            return MechaEntities.MECHA_ICE_DRAGON.get().create(level);
        }
        if ("lightning".equals(dragonType)) {
            return MechaEntities.MECHA_LIGHTNING_DRAGON.get().create(level);
        }
        return null;
    }

    private static String defaultVariant(String dragonType) {
        // The switch throws on a null type, but awaken only reaches this after create succeeded,
        // which requires one of the three known types.
        return switch (dragonType) {
            case "ice" -> "blue";
            case "lightning" -> "electric";
            default -> "red";
        };
    }
}
