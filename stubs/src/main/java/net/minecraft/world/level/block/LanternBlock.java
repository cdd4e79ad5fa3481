// Stand-in for the host's class net.minecraft.world.level.block.LanternBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class LanternBlock extends Block {
}
