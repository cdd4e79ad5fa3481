// Stand-in for the host's class net.minecraft.world.level.block.FarmBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class FarmBlock extends Block {
}
