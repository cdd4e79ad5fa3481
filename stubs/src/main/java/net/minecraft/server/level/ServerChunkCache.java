// Stand-in for the host's class net.minecraft.server.level.ServerChunkCache: only what the mod uses.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** A server level's chunks, generator and random state. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public RandomState m_214994_() { return level.randomState(); }

    public ChunkGenerator m_8481_() { return level.generator(); }

    /** The chunk if it is loaded already, else null (nothing is generated). */
    public LevelChunk m_7131_(int x, int z) { return level.chunkIfLoaded(x, z); }
}
