/*
 * A stone whose single block-state property is its horizontal facing, defaulting to north and set
 * only when placed.
 */
package com.lorvetia.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Directional stone. Its {@code facing} is set on placement so that it turns
 * toward the player who placed it.
 */
public class WatchingStoneBlock extends HorizontalDirectionalBlock {

    public WatchingStoneBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The context's direction is reversed before it is stored, which is what turns the stone
        // toward the placer. Dropping that reversal would make it face away.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(f_54117_);
    }
}
