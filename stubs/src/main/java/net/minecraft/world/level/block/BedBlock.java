// Stand-in for the host's class net.minecraft.world.level.block.BedBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class BedBlock extends HorizontalDirectionalBlock implements EntityBlock {
}
