// Stand-in for the host's class net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
}
