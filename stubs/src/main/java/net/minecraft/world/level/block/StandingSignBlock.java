// Stand-in for the host's class net.minecraft.world.level.block.StandingSignBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StandingSignBlock extends SignBlock {
    /** Rotation in 16 steps. */
    public static final IntegerProperty f_56987_ = BlockStateProperties.ROTATION_16;

    public StandingSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft also registers waterlogged and sets rotation 0 in the default state, and this
        // stub does neither.
        builder.m_61104_(f_56987_);
    }
}
