// Stand-in for the host's class net.minecraft.world.level.block.RodBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class RodBlock extends net.minecraft.world.level.block.Block {
}
