// Stand-in for the host's class net.minecraft.world.level.block.WallSignBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class WallSignBlock extends SignBlock {
}
