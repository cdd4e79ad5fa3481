// Stand-in for the host's class net.minecraft.world.level.block.EntityBlock: only what the mod uses.
package net.minecraft.world.level.block;

public interface EntityBlock {
}
