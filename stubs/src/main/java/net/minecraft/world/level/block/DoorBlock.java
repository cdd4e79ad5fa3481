// Stand-in for the host's class net.minecraft.world.level.block.DoorBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
}
