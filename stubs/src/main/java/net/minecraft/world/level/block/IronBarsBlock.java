// Stand-in for the host's class net.minecraft.world.level.block.IronBarsBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class IronBarsBlock extends Block {
}
