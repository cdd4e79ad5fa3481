// Stand-in for the host's class net.minecraft.world.phys.shapes.CollisionContext: only what the mod uses.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
