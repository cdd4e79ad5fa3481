// Stand-in for the host's class net.minecraft.world.level.block.SignBlock: only what the mod uses.
package net.minecraft.world.level.block;

public class SignBlock extends BaseEntityBlock {
}
