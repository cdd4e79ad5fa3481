// Stand-in for the host's class net.minecraft.server.level.WorldGenRegion: only what the mod uses.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;

/** The part of a server level that a chunk being generated may touch; the stand-in lets it reach the whole level. */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    public ServerLevel serverLevel() { return level; }

    public ChunkAccess center() { return center; }

    @Override public long m_7328_() { return level.m_7328_(); }

    /**
     * Writes go to the server level with no bounds check, unlike the game's region, which refuses
     * a write outside the chunks it may change.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return level.m_7731_(pos, state, flags); }

    @Override public void m_186460_(BlockPos pos, Block block, int delay) { level.m_186460_(pos, block, delay); }

    @Override public LevelData m_6106_() { return level.m_6106_(); }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, x, z); }

    @Override public int m_5736_() { return level.m_5736_(); }

    @Override public boolean m_5776_() { return false; }

    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }

    @Override public BlockEntity m_7702_(BlockPos pos) { return level.m_7702_(pos); }

    @Override public FluidState m_6425_(BlockPos pos) { return level.m_6425_(pos); }

    @Override public int m_141928_() { return level.m_141928_(); }

    @Override public int m_141937_() { return level.m_141937_(); }
}
