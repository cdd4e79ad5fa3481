// Stand-in for the host's class net.minecraft.world.level.block.Block: only what the mod uses.
package net.minecraft.world.level.block;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
}
