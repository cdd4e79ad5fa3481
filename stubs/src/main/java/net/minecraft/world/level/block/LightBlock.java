// Stand-in for the host's class net.minecraft.world.level.block.LightBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The invisible light block. */
public class LightBlock extends Block {
    /** Light level 0..15. */
    public static final IntegerProperty f_153657_ = BlockStateProperties.LEVEL;

    public LightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_153657_, 15));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Minecraft's light block also registers waterlogged, and this stub does not.
        builder.m_61104_(f_153657_);
    }

    @Override
    public net.minecraft.world.phys.shapes.VoxelShape m_5940_(BlockState state, net.minecraft.world.level.BlockGetter level,
            BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext ctx) {
        // This stub always gives an empty shape, while Minecraft gives a full block when the
        // player holds a light item.
        return net.minecraft.world.phys.shapes.Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }
}
