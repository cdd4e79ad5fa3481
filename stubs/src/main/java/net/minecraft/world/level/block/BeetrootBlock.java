// Stand-in for the host's class net.minecraft.world.level.block.BeetrootBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeetrootBlock extends CropBlock {
    /** Growth stage 0..3. */
    public static final IntegerProperty f_49657_ = BlockStateProperties.AGE_3;

    public BeetrootBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected IntegerProperty ageProperty() {
        return f_49657_;
    }
}
