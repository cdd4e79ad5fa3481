// Stand-in for the host's class net.minecraft.world.level.block.FenceBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
}
