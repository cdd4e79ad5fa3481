// Stand-in for the host's class net.minecraft.world.level.biome.BiomeSource: only what the mod uses.
package net.minecraft.world.level.biome;

public abstract class BiomeSource {
}
