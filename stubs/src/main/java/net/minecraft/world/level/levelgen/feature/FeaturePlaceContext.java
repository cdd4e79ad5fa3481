// Stand-in for the host's class net.minecraft.world.level.levelgen.feature.FeaturePlaceContext: only what the mod uses.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** Where and with what a feature is placed. */
public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final WorldGenLevel level;
    private final ChunkGenerator generator;
    private final RandomSource random;
    private final BlockPos origin;
    private final FC config;

    /**
     * Unlike the host's class, this constructor takes no optional top-level feature argument, only
     * these five values.
     */
    public FeaturePlaceContext(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin, FC config) {
        this.level = level;
        this.generator = generator;
        this.random = random;
        this.origin = origin;
        this.config = config;
    }

    public WorldGenLevel m_159774_() { return level; }

    public BlockPos m_159777_() { return origin; }

    public RandomSource m_225041_() { return random; }

    public ChunkGenerator generator() { return generator; }

    public FC config() { return config; }
}
