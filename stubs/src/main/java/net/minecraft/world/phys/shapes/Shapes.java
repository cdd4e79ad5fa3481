// Stand-in for the host's class net.minecraft.world.phys.shapes.Shapes: only what the mod uses.
package net.minecraft.world.phys.shapes;

public final class Shapes {
}
