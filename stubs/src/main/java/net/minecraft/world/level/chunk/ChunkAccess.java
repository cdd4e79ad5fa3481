// Stand-in for the host's class net.minecraft.world.level.chunk.ChunkAccess: only what the mod uses.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A 16 x 16 column of blocks: states in 16-high sections (null = all air) and block entities by position. */
public abstract class ChunkAccess implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    private final int minY;
    private final int height;
    private final BlockState[][] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos chunkPos, int minY, int height) {
        this.chunkPos = chunkPos;
        this.minY = minY;
        this.height = height;
        this.sections = new BlockState[(height + 15) >> 4][];
    }

    @Override public int m_141928_() { return height; }

    @Override public int m_141937_() { return minY; }

    public ChunkPos m_7697_() { return chunkPos; }

    private static BlockState air() { return Blocks.f_50016_.m_49966_(); }

    public BlockState m_8055_(BlockPos pos) {
        return stateAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The state at world coordinates (x and z are taken within this chunk). */
    public BlockState stateAt(int x, int y, int z) {
        int i = y - minY;
        if (i < 0 || i >= height) return air();
        BlockState[] s = sections[i >> 4];
        if (s == null) return air();
        BlockState st = s[index(x, i, z)];
        return st == null ? air() : st;
    }

    private static int index(int x, int i, int z) { return ((i & 15) << 8) | ((z & 15) << 4) | (x & 15); }

    /** Sets the raw state (no callbacks) and returns the one that was there, or null outside the height range. */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moving) {
        int i = pos.m_123342_() - minY;
        if (i < 0 || i >= height) return null;
        BlockState[] s = sections[i >> 4];
        if (s == null) {
            if (state.m_60795_()) return air();
            s = sections[i >> 4] = new BlockState[4096];
        }
        int k = index(pos.m_123341_(), i, pos.m_123343_());
        BlockState old = s[k] == null ? air() : s[k];
        s[k] = state;
        return old;
    }

    /** True when section number n (from the bottom) holds any state. */
    public boolean hasSection(int n) { return sections[n] != null; }

    public int sectionCount() { return sections.length; }

    public void m_142169_(BlockEntity be) {
        blockEntities.put(be.f_58858_.m_7949_(), be);
    }

    public BlockEntity blockEntityAt(BlockPos pos) { return blockEntities.get(pos); }

    public BlockEntity removeBlockEntity(BlockPos pos) { return blockEntities.remove(pos); }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    /** Positions of this chunk's block entities. */
    public Set<BlockPos> m_5928_() { return blockEntities.keySet(); }
}
