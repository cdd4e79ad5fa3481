// Stand-in for the host's class net.minecraft.world.level.block.CandleBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CandleBlock extends Block {
    /** How many candles, 1..4. */
    public static final IntegerProperty f_152790_ = BlockStateProperties.CANDLES;
    /** Burning. */
    public static final BooleanProperty f_152791_ = BlockStateProperties.f_61443_;

    public CandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_152790_, 1).m_61124_(f_152791_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only the candle count and lit are registered here, but the game's candle block also has
        // a waterlogged property.
        builder.m_61104_(f_152790_, f_152791_);
    }
}
