// Stand-in for the host's class net.minecraft.world.entity.EntityType: only what the mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> implements net.minecraft.world.level.entity.EntityTypeTest<Entity, T> {
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.id = id;
    }

    /** A new entity of this type in the level (not yet added to it). */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** The entity as T when it is of this type, else null. */
    @Override
    @SuppressWarnings("unchecked")
    public T tryCast(Entity e) {
        return e != null && e.getTypeInternal() == this ? (T) e : null;
    }

    /** A new entity from what Entity.saveInternal wrote (its "id" names the type), or null. */
    public static Entity loadInternal(net.minecraft.nbt.CompoundTag tag, Level level) {
        EntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.get(
                new net.minecraft.resources.ResourceLocation(tag.m_128461_("id")));
        Entity e = type == null ? null : type.m_20615_(level);
        if (e != null) e.loadInternal(tag);
        return e;
    }

    public EntityDimensions m_20680_() { return dimensions; }
    /** The name given to the builder (the registry path). */
    public String idInternal() { return id; }

    @Override
    public String toString() { return "EntityType[" + id + "]"; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** Tracking range, update interval and fire immunity mean nothing without clients or fire. */
        public Builder<T> m_20702_(int range) { return this; }

        public Builder<T> m_20717_(int interval) { return this; }

        public Builder<T> m_20719_() { return this; }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, id);
        }
    }
}
