// Stand-in for the host's class net.minecraft.world.level.block.FarmBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Moisture never changes here; the game's farmland dries, wets and gets trampled.
 */
public class FarmBlock extends Block {
    /** Moisture 0..7. */
    public static final IntegerProperty f_53243_ = BlockStateProperties.MOISTURE;

    public FarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_53243_);
    }
}
