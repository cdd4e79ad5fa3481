// Stand-in for the host's class net.minecraft.world.level.block.SkullBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class SkullBlock extends BaseEntityBlock {
}
