// Stand-in for the host's class net.minecraft.world.level.chunk.LevelChunk: only what the mod uses.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A chunk of a live level. */
public class LevelChunk extends ChunkAccess {
    private final Level level;
    /** Set once the level has placed this chunk's features. */
    public boolean decorated;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.m_141937_(), level.m_141928_());
        this.level = level;
    }

    public Level level() { return level; }

    @Override
    public void m_142169_(BlockEntity be) {
        be.setLevel(level);
        super.m_142169_(be);
    }
}
