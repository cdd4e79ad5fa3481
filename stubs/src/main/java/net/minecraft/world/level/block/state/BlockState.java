// Stand-in for the host's class net.minecraft.world.level.block.state.BlockState: only what the mod uses.
package net.minecraft.world.level.block.state;

public class BlockState extends BlockBehaviour.BlockStateBase {
}
