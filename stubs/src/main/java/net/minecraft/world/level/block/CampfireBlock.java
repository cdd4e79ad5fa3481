// Stand-in for the host's class net.minecraft.world.level.block.CampfireBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends BaseEntityBlock {
    /** Burning. */
    public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_;

    public CampfireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_51227_, true).m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51227_, HorizontalDirectionalBlock.f_54117_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** The stand-in keeps no cooking data for campfires. */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Always null in this stub, whereas the game's campfire gives a campfire block entity that
        // holds the items being cooked.
        return null;
    }
}
