// Stand-in for the host's class net.minecraft.world.level.block.FurnaceBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class FurnaceBlock extends AbstractFurnaceBlock {
}
