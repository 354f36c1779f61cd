// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.EntityType: an entity kind with its factory and size.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An entity kind: creates its entities and knows their size and category. */
public class EntityType<T extends Entity> {
    /** PLAYER: players are created by the server, never by this factory. */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
            new EntityType<>((type, level) -> null, MobCategory.MISC, 0.6F, 1.8F, false, 32, 2, "player");

    /** ITEM: dropped stacks. */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ =
            new EntityType<>(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false, 6, 20, "item");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String name;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height,
                      boolean fireImmune, int clientTrackingRange, int updateInterval, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.name = name;
    }

    /** create(level): a new entity of this type, or null when the type cannot be made this way. */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    /**
     * spawn: as a spawn egg does, makes an entity of this type at the position, facing a random way,
     * sets a mob up by finalizeSpawn with the reason, and adds it to the level; null when the type
     * cannot be made this way or the level refuses the entity.
     */
    @Nullable
    public T spawn(ServerLevel level, double x, double y, double z, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        float yaw = level.f_46441_.m_188501_() * 360.0F - 180.0F;
        entity.m_7678_(x, y, z, yaw, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
            // The difficulty is always NORMAL in this stub; vanilla uses the level's local
            // difficulty at the position.
            mob.m_6518_(level, new DifficultyInstance(Difficulty.NORMAL), reason, null, null);
        }
        return level.m_7967_(entity) ? entity : null;
    }

    /** getWidth. */
    public float m_20678_() {
        return width;
    }

    /** getHeight. */
    public float m_20679_() {
        return height;
    }

    /** fireImmune. */
    public boolean m_20672_() {
        return fireImmune;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create. */
        T m_20721_(EntityType<T> type, Level level);
    }

    /** Collects an entity type's settings. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of(factory, category). */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized(width, height). */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** fireImmune. */
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** clientTrackingRange (in chunks). */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval (in ticks). */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** build(name). */
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, width, height, fireImmune, clientTrackingRange, updateInterval, name);
        }
    }
}
