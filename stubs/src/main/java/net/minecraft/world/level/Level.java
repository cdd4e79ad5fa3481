// Stand-in for the host's class net.minecraft.world.level.Level: only what the mod uses.
package net.minecraft.world.level;

public abstract class Level implements LevelAccessor {
}
