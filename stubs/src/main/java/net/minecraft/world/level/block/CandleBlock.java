// Stand-in for the host's class net.minecraft.world.level.block.CandleBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class CandleBlock extends Block {
}
