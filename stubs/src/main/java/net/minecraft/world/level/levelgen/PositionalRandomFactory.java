// Stand-in for the host's class net.minecraft.world.level.levelgen.PositionalRandomFactory: only what the mod uses.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** Makes a random source for a block position, the same each time for the same seed and position. */
public class PositionalRandomFactory {
    private final long seed;

    public PositionalRandomFactory(long seed) { this.seed = seed; }

    public RandomSource m_213715_(int x, int y, int z) {
        long h = mix(mix(mix(seed, x), y), z);
        return RandomSource.m_216335_(h);
    }

    static long mix(long seed, long v) {
        long h = seed ^ (v * 0x9E3779B97F4A7C15L);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }
}
