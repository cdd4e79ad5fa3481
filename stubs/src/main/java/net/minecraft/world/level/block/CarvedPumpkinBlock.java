// Stand-in for the host's class net.minecraft.world.level.block.CarvedPumpkinBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class CarvedPumpkinBlock extends HorizontalDirectionalBlock {
}
