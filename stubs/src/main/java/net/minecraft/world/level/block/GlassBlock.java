// Stand-in for the host's class net.minecraft.world.level.block.GlassBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class GlassBlock extends HalfTransparentBlock {
}
