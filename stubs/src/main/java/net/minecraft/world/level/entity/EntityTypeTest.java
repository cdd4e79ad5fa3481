// Stand-in for the host's class net.minecraft.world.level.entity.EntityTypeTest: only what the mod uses.
package net.minecraft.world.level.entity;

/** A test that picks the entities of one kind out of a base type. */
public interface EntityTypeTest<B, T extends B> {

    /** The entity as T, or null when it is not one. */
    T tryCast(B entity);

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) {
        return e -> cls.isInstance(e) ? cls.cast(e) : null;
    }
}
