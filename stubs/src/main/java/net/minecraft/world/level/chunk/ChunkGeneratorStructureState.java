// Stand-in for the host's class net.minecraft.world.level.chunk.ChunkGeneratorStructureState: only what the mod uses.
package net.minecraft.world.level.chunk;

/** Structure placement state of a generator; the stand-in has no structures. */
public class ChunkGeneratorStructureState {
}
