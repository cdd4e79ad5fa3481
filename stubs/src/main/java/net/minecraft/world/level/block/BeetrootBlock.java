// Stand-in for the host's class net.minecraft.world.level.block.BeetrootBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class BeetrootBlock extends CropBlock {
}
