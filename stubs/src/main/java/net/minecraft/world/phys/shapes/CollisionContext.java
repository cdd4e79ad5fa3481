// Stand-in for the host's class net.minecraft.world.phys.shapes.CollisionContext: only what the mod uses.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who asks for a shape; the stand-in keeps only the entity, if any. */
public interface CollisionContext {
    /** The asking entity, or null (internal). */
    Entity entity();

    /** A context with no entity (internal). */
    static CollisionContext empty() {
        return () -> null;
    }

    /** A context for the entity (internal). */
    static CollisionContext of(Entity e) {
        return () -> e;
    }
}
