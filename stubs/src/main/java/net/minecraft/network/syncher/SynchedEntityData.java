// Stand-in for the host's class net.minecraft.network.syncher.SynchedEntityData: only what the mod uses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/** Synced values of one entity, kept in memory; a change calls the entity's m_7350_. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, EntityDataAccessor<?>> keys = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** A new key for {@code owner}: ids count on from those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (NEXT_ID.containsKey(owner)) {
            id = NEXT_ID.get(owner);
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) { id = NEXT_ID.get(c); break; }
            }
        }
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.idInternal())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.idInternal());
        }
        values.put(key.idInternal(), value);
        keys.put(key.idInternal(), key);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.idInternal())) {
            throw new IllegalArgumentException("Unknown data id " + key.idInternal() + " for " + entity);
        }
        return (T) values.get(key.idInternal());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        if (!java.util.Objects.equals(old, value)) {
            values.put(key.idInternal(), value);
            entity.m_7350_(key);
        }
    }

    /** Copies the values into {@code other} (a client-side copy of the entity), calling its m_7350_ for each that changed. */
    public void copyToInternal(SynchedEntityData other) {
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            int id = e.getKey();
            if (other.values.containsKey(id) && java.util.Objects.equals(other.values.get(id), e.getValue())) continue;
            other.values.put(id, e.getValue());
            other.keys.put(id, keys.get(id));
            other.entity.m_7350_(keys.get(id));
        }
    }
}
