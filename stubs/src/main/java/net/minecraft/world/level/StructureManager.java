// Stand-in for the host's class net.minecraft.world.level.StructureManager: only what the mod uses.
package net.minecraft.world.level;

/** Structures in a level; the stand-in has none. */
public class StructureManager {
}
