// Stand-in for the host's class net.minecraft.world.level.block.entity.BlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
