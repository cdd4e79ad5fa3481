// Stand-in for the host's class net.minecraft.world.level.chunk.LevelChunk: only what the mod uses.
package net.minecraft.world.level.chunk;

public class LevelChunk extends ChunkAccess {
}
