// Stand-in for the host's class net.minecraft.world.level.block.entity.BaseContainerBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

public abstract class BaseContainerBlockEntity extends BlockEntity {
}
