// Stand-in for the host's class net.minecraft.world.level.block.SlabBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
}
