// Stand-in for the host's class net.minecraft.world.level.LevelAccessor: only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

/** A level that can be written to. */
public interface LevelAccessor extends LevelReader {

    /** Sets a block; flags: 1 notify neighbours, 2 send to clients, 16 no shape updates. True when it changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** Schedules a block tick of the block at pos after delay ticks. */
    void m_186460_(BlockPos pos, Block block, int delay);

    LevelData m_6106_();
}
