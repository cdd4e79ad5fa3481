// Stand-in for the host's class net.minecraft.world.level.biome.BiomeManager: only what the mod uses.
package net.minecraft.world.level.biome;

/** Biome lookup of a level; the stand-in keeps only the seed. */
public class BiomeManager {
    private final long seed;

    public BiomeManager(long seed) { this.seed = seed; }

    public long seed() { return seed; }
}
