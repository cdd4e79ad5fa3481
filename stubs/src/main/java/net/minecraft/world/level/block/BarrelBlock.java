// Stand-in for the host's class net.minecraft.world.level.block.BarrelBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class BarrelBlock extends BaseEntityBlock {
}
