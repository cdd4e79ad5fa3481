// Stand-in for the host's class net.minecraft.world.level.block.LecternBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class LecternBlock extends BaseEntityBlock {
}
