// Stand-in for the host's class net.minecraft.world.level.block.SkullBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SkullBlock extends BaseEntityBlock {
    /** Rotation in 16 steps. */
    public static final IntegerProperty f_56314_ = BlockStateProperties.ROTATION_16;

    public SkullBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56314_);
    }

    /** The stand-in keeps no data for skulls. */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }
}
