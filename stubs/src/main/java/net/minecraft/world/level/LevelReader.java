// Stand-in for the host's class net.minecraft.world.level.LevelReader: only what the mod uses.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
