// Stand-in for the host's class net.minecraft.world.level.chunk.ChunkGeneratorStructureState: only what the mod uses.
package net.minecraft.world.level.chunk;

public class ChunkGeneratorStructureState {
}
