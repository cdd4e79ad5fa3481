// Stand-in for the host's class net.minecraft.world.level.block.BushBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A plant standing on the ground; walked through. */
public class BushBlock extends Block {
    public BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
