// Stand-in for the host's class net.minecraft.world.level.LevelHeightAccessor: only what the mod uses.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
}
