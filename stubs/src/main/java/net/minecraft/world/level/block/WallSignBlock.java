// Stand-in for the host's class net.minecraft.world.level.block.WallSignBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallSignBlock extends SignBlock {
    /** Facing. */
    public static final DirectionProperty f_58064_ = HorizontalDirectionalBlock.f_54117_;

    public WallSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_58064_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing is registered here, while Minecraft's wall sign also has waterlogged.
        builder.m_61104_(f_58064_);
    }
}
