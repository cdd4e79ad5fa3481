// Stand-in for the host's class net.minecraft.world.level.block.GlassBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GlassBlock extends HalfTransparentBlock {
    public GlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
