// Stand-in for the host's class net.minecraft.world.level.block.HorizontalDirectionalBlock: only what the mod uses.
package net.minecraft.world.level.block;

public abstract class HorizontalDirectionalBlock extends Block {
}
