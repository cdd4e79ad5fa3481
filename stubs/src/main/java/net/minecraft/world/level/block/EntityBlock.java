// Stand-in for the host's class net.minecraft.world.level.block.EntityBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A block that carries a block entity. */
public interface EntityBlock {
    /** A new block entity for the state at the position. */
    BlockEntity m_142194_(BlockPos pos, BlockState state);

    /** The per-tick hook for the block entity, or null for none. */
    default <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }
}
