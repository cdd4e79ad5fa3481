// Stand-in for the host's class net.minecraft.world.level.block.RotatedPillarBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends Block {
}
