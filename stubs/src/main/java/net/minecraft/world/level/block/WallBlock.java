// Stand-in for the host's class net.minecraft.world.level.block.WallBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
}
