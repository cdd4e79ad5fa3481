// Stand-in for the host's class net.minecraft.world.level.block.entity.BlockEntityTicker: only what the mod uses.
package net.minecraft.world.level.block.entity;

public interface BlockEntityTicker<T extends BlockEntity> {
}
