// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level: holds blocks, block entities and entities, and ticks them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * A level. Blocks are kept in a map (absent means air), block entities are made by entity blocks when
 * placed, and entities are kept by network id. What happens (blocks set, entities added and removed,
 * sounds, particles, damage, messages) is reported, one line each, to {@link #setOutput the output}.
 */
public abstract class Level implements LevelAccessor {
    private static Consumer<String> output = System.out::println;

    /** isClientSide. */
    public final boolean f_46443_;
    /** random. */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    /** The generated block at each position where no block was set; air unless the host sets a terrain. */
    private Function<BlockPos, BlockState> terrain = pos -> Blocks.f_50016_.m_49966_();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private DamageSources damageSources;
    private long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    /** Where every level reports what happens; the console may replace it. */
    public static void setOutput(Consumer<String> sink) {
        output = sink;
    }

    /** Reports one line of what happened in this level. */
    public void report(String line) {
        output.accept((f_46443_ ? "[client] " : "[server] ") + line);
    }

    // ---- level data ----

    /** dimension. */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** registryAccess. */
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** damageSources. */
    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess);
        }
        return damageSources;
    }

    /** getGameRules. */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** getGameTime. */
    public long m_46467_() {
        return gameTime;
    }

    /** getMinBuildHeight. */
    public int m_141937_() {
        // Fixed at -64 in every dimension; vanilla reads it from the dimension type, so the Nether
        // gives 0.
        return -64;
    }

    // ---- blocks ----

    /** Sets the generated terrain, e.g. the console's flat world; call before any block is set. */
    public void setTerrain(Function<BlockPos, BlockState> terrain) {
        this.terrain = terrain;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : terrain.apply(pos);
    }

    /** Every block entity in this level, in the order they were made. */
    public Collection<BlockEntity> blockEntityList() {
        return List.copyOf(blockEntities.values());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** setBlock: stores the state, replaces the block entity when the block changes, and reports the change. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state == terrain.apply(pos)) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null && old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            existing = null;
        }
        if (existing != null) {
            existing.m_155250_(state);
        } else if (state.m_60734_() instanceof BaseEntityBlock entityBlock) {
            BlockEntity created = entityBlock.m_142194_(pos, state);
            if (created != null) {
                created.m_142339_(this);
                blockEntities.put(pos, created);
            }
        }
        report("block " + pos + ": " + old + " -> " + state);
        // The flags only reach sendBlockUpdated; unlike vanilla, no neighbour updates, shape
        // updates or onPlace/onRemove hooks run.
        m_7260_(pos, old, state, flags);
        return true;
    }

    /** setBlockAndUpdate. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** removeBlock: sets air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** sendBlockUpdated: tells clients about a block change; a level with no clients does nothing. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * The y a falling entity at (x, z) lands on when it moves from fromY down to toY: the top of the
     * highest block collision box in that column, or NaN when nothing is in the way.
     */
    public double floorBelow(double x, double fromY, double z, double toY) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        for (int by = (int) Math.floor(fromY); by >= (int) Math.floor(toY); by--) {
            BlockPos pos = new BlockPos(bx, by, bz);
            BlockState state = m_8055_(pos);
            if (state.m_60795_()) {
                continue;
            }
            for (AABB box : state.m_60734_().m_5939_(state, this, pos, CollisionContext.m_82749_()).m_83299_()) {
                double top = by + box.f_82292_;
                if (top <= fromY + 1.0E-7D && top >= toY) {
                    return top;
                }
            }
        }
        return Double.NaN;
    }

    // ---- entities ----

    /** addFreshEntity: adds a new entity to this level. */
    public boolean m_7967_(Entity entity) {
        // Duplicates are found by network id here; vanilla rejects a second entity with the same
        // UUID instead.
        if (entity.m_213877_() || entities.containsKey(entity.m_19879_())) {
            return false;
        }
        entity.m_284535_(this);
        entities.put(entity.m_19879_(), entity);
        report("entity added " + entity.m_6095_() + " " + entity);
        return true;
    }

    /** Drops a removed entity from the level; called by Entity.remove. */
    public void onEntityRemoved(Entity entity) {
        if (entities.remove(entity.m_19879_()) != null) {
            report("entity removed " + entity.m_6095_() + " " + entity + " (" + entity.m_146911_() + ")");
        }
    }

    /** getEntity(id), or null. */
    public Entity m_6815_(int id) {
        return entities.get(id);
    }

    /** Every entity in this level, in the order they were added. */
    public Collection<Entity> entityList() {
        return List.copyOf(entities.values());
    }

    /** getEntities(except, box, filter): the entities whose box meets the given box. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && entity.m_20191_().m_82381_(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** getEntitiesOfClass(type, box, filter). */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box)) {
                T cast = type.cast(entity);
                if (filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    /** getEntitiesOfClass(type, box): the alive ones. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // Keeps alive entities here; vanilla's two-argument form filters out spectators instead.
        return m_6443_(type, box, Entity::m_6084_);
    }

    /** players. */
    public abstract List<? extends Player> m_6907_();

    /** getPlayerByUUID, or null. */
    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    // ---- ticking ----

    /** Ticks the game time, every entity that does not ride another, and every block entity ticker. */
    public void tickContent() {
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.m_213877_() && !entity.m_20159_()) {
                entity.m_8119_();
                for (Entity passenger : entity.m_20197_()) {
                    if (!passenger.m_213877_()) {
                        entity.positionRider(passenger);
                        passenger.m_8119_();
                    }
                }
            }
        }
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            tickBlockEntity(blockEntity);
        }
    }

    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = blockEntity.m_58900_();
        if (state.m_60734_() instanceof BaseEntityBlock entityBlock) {
            @SuppressWarnings("unchecked")
            BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) entityBlock.m_142354_(this, state, blockEntity.m_58903_());
            if (ticker != null) {
                ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
            }
        }
    }

    // ---- sounds and particles ----

    /** playSound(except, x, y, z, ...): reported with where and how loud. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        report(String.format("sound %s (%s) at %.1f %.1f %.1f volume %.2f pitch %.2f",
                sound == null ? "none" : sound.m_11660_(), source, x, y, z, volume, pitch));
    }

    /** playSound(except, pos, ...): at the block centre. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
    }

    /** addParticle: reported with position and speed. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        report(String.format("particle %s at %.2f %.2f %.2f speed %.2f %.2f %.2f", particle, x, y, z, dx, dy, dz));
    }

    // ---- explosions ----

    /**
     * explode: blocks and entities are collected and hurt ({@link Explosion#m_46061_}) and then the blocks broken ({@link Explosion#m_46075_}).
     */
    public Explosion m_254877_(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                               double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK -> Explosion.BlockInteraction.DESTROY;
            // Reads mobGriefing directly; Forge instead posts its mob-griefing event, whose
            // listeners may override the rule.
            case MOB -> gameRules.m_46207_(GameRules.f_46132_) ? Explosion.BlockInteraction.DESTROY_WITH_DECAY
                    : Explosion.BlockInteraction.KEEP;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
        };
        DamageSource hurtBy = damageSource != null ? damageSource : m_269111_().m_269036_(source, source);
        Explosion explosion = new Explosion(this, source, hurtBy, calculator, x, y, z, radius, fire, blocks);
        // Forge posts ExplosionEvent.Start before exploding and returns early when it is
        // cancelled; this stub posts no Start event.
        explosion.m_46061_();
        explosion.m_46075_(f_46443_);
        return explosion;
    }

    /** What an explosion may break. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }
}
