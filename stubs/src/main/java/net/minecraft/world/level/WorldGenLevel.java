// Stand-in for the host's class net.minecraft.world.level.WorldGenLevel: only what the mod uses.
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
}
