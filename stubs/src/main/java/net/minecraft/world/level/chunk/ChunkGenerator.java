// Stand-in for the host's class net.minecraft.world.level.chunk.ChunkGenerator: only what the mod uses.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
