// Stand-in for the host's class net.minecraft.world.level.block.ButtonBlock: only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
    public ButtonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
