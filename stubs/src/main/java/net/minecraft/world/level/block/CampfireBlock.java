// Stand-in for the host's class net.minecraft.world.level.block.CampfireBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class CampfireBlock extends BaseEntityBlock {
}
