// Stand-in for the host's class net.minecraft.world.level.block.LadderBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class LadderBlock extends Block {
}
