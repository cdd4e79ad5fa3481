// Stand-in for the host's class net.minecraft.world.level.block.CropBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class CropBlock extends BushBlock {
}
