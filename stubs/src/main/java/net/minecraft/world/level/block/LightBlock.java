// Stand-in for the host's class net.minecraft.world.level.block.LightBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class LightBlock extends Block {
}
