// Stand-in for the host's class net.minecraft.world.level.block.LanternBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends Block {
    /** Hangs from the block above. */
    public static final BooleanProperty f_153459_ = BlockStateProperties.HANGING;

    public LanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_153459_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only hanging is registered here, while Minecraft's lantern also has a waterlogged
        // property.
        builder.m_61104_(f_153459_);
    }
}
