// Stand-in for the host's class net.minecraft.world.level.block.entity.BlockEntityType: only what the mod uses.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
    public interface BlockEntitySupplier<T extends BlockEntity> { T m_155267_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state); }
    public static final class Builder<T extends BlockEntity> {}
}
