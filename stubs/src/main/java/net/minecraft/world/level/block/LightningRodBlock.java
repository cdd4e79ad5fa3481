// Stand-in for the host's class net.minecraft.world.level.block.LightningRodBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LightningRodBlock extends RodBlock {
    public LightningRodBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
