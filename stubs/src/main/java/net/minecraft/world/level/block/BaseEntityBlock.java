// Stand-in for the host's class net.minecraft.world.level.block.BaseEntityBlock: only what the mod uses.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
}
