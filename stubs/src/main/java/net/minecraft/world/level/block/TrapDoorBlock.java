// Stand-in for the host's class net.minecraft.world.level.block.TrapDoorBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
}
