// Stand-in for the host's class net.minecraft.world.level.block.AbstractFurnaceBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Placement keeps the default north, unlit state here; the game turns a placed furnace to face the
 * placer.
 */
public abstract class AbstractFurnaceBlock extends BaseEntityBlock {
    /** Facing. */
    public static final DirectionProperty f_48683_ = HorizontalDirectionalBlock.f_54117_;
    /** Burning. */
    public static final BooleanProperty f_48684_ = BlockStateProperties.f_61443_;

    protected AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_48683_, Direction.NORTH).m_61124_(f_48684_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_48683_, f_48684_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
}
