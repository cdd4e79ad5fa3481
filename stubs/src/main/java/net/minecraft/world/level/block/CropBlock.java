// Stand-in for the host's class net.minecraft.world.level.block.CropBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends BushBlock {
    /** Growth stage 0..7. */
    public static final IntegerProperty f_52244_ = BlockStateProperties.AGE_7;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The age property of this crop (internal). */
    protected IntegerProperty ageProperty() {
        return f_52244_;
    }

    /** The state at the growth stage. */
    public BlockState m_52289_(int age) {
        return m_49966_().m_61124_(ageProperty(), age);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ageProperty());
    }
}
