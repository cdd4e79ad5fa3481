// Stand-in for the host's class net.minecraft.world.level.BlockGetter: only what the mod uses.
package net.minecraft.world.level;

public interface BlockGetter extends LevelHeightAccessor {
}
