// Stand-in for the host's class net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A block attached to a face (levers, buttons); the stand-in keeps facing and powered. */
public class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
    public FaceAttachedHorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(BlockStateProperties.POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, BlockStateProperties.POWERED);
    }
}
