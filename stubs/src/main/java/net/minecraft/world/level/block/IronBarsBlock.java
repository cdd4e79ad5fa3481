// Stand-in for the host's class net.minecraft.world.level.block.IronBarsBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties, 0.0625);
    }
}
