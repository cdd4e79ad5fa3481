// Stand-in for the host's class net.minecraft.world.level.block.LeverBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LeverBlock extends FaceAttachedHorizontalDirectionalBlock {
    public LeverBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
