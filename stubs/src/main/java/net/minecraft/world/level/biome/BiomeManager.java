// Stand-in for the host's class net.minecraft.world.level.biome.BiomeManager: only what the mod uses.
package net.minecraft.world.level.biome;

public class BiomeManager {
}
