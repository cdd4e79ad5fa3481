// Stand-in for the host's class net.minecraft.world.level.block.AbstractFurnaceBlock: only what the mod uses.
package net.minecraft.world.level.block;

public abstract class AbstractFurnaceBlock extends BaseEntityBlock {
}
