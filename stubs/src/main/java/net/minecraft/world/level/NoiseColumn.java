// Stand-in for the host's class net.minecraft.world.level.NoiseColumn: only what the mod uses.
package net.minecraft.world.level;

public class NoiseColumn {
}
