// Stand-in for the host's class net.minecraft.world.level.block.state.BlockBehaviour: only what the mod uses.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    public static class Properties {}
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {}
}
