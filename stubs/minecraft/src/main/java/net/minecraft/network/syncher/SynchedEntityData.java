// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.SynchedEntityData: an entity's synced values, held for real.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {

    /** Ids already handed out per entity class, counting those of its superclasses. */
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /**
     * defineId: a new accessor for the class; ids follow on from those of the superclasses, so
     * no two accessors of one entity share an id.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (NEXT_IDS) {
            // There is no limit on the id here, while Minecraft refuses ids above 254.
            int id = nextId(owner);
            NEXT_IDS.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int nextId(Class<?> owner) {
        Integer own = NEXT_IDS.get(owner);
        if (own != null) {
            return own;
        }
        Class<?> parent = owner.getSuperclass();
        return parent == null ? 0 : nextId(parent);
    }

    /** define: the initial value; each accessor may be defined once. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (items.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + " on " + entity);
        }
        items.put(accessor.id(), new DataItem<>(value));
    }

    /** get. */
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /** set. */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        // This only stores the value: nothing is marked dirty and the entity is not told, unlike
        // Minecraft's set.
        item(accessor).value = value;
    }

    /**
     * Takes every value {@code source} holds under an id this entity defines, as the client does
     * when the server sends an entity's data; stacks and tags are copied, other values shared.
     */
    @SuppressWarnings("unchecked")
    public void copyValuesFrom(SynchedEntityData source) {
        for (Map.Entry<Integer, DataItem<?>> entry : source.items.entrySet()) {
            DataItem<Object> target = (DataItem<Object>) items.get(entry.getKey());
            if (target != null) {
                Object value = entry.getValue().value;
                if (value instanceof net.minecraft.world.item.ItemStack stack) {
                    value = stack.m_41777_();
                } else if (value instanceof net.minecraft.nbt.CompoundTag tag) {
                    value = tag.m_6426_();
                }
                target.value = value;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = items.get(accessor.id());
        if (item == null) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " on " + entity);
        }
        return (DataItem<T>) item;
    }

    /** One defined value. */
    private static final class DataItem<T> {

        private T value;

        private DataItem(T value) {
            this.value = value;
        }
    }
}
