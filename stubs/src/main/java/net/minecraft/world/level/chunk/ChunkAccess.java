// Stand-in for the host's class net.minecraft.world.level.chunk.ChunkAccess: only what the mod uses.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess implements net.minecraft.world.level.BlockGetter {
}
