// Stand-in for the host's class net.minecraft.world.level.block.entity.ChestBlockEntity: only what the mod uses.
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
}
