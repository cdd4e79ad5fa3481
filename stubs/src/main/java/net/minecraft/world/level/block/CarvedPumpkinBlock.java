// Stand-in for the host's class net.minecraft.world.level.block.CarvedPumpkinBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Placement keeps north here; the game turns a placed pumpkin to face the placer.
 */
public class CarvedPumpkinBlock extends HorizontalDirectionalBlock {
    public CarvedPumpkinBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }
}
