// Stand-in for the host's class net.minecraft.world.level.chunk.ChunkGenerator: only what the mod uses.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Makes a level's chunks. A chunk goes through, in order: m_255037_ (structures), m_213974_ (blocks),
 * m_214194_ (surface), m_213679_ (carvers), m_213609_ (features; by default the ones the level's biome
 * modifiers add) and m_6929_ (first mobs).
 */
public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    public ChunkGenerator(BiomeSource biomeSource) { this.biomeSource = biomeSource; }

    public BiomeSource m_62218_() { return biomeSource; }

    protected abstract Codec<? extends ChunkGenerator> m_6909_();

    public Codec<? extends ChunkGenerator> codec() { return m_6909_(); }

    /**
     * The body is empty here, so no structure starts are made; the real generator creates them at
     * this step.
     */
    public void m_255037_(RegistryAccess registries, ChunkGeneratorStructureState structures, StructureManager structureManager,
                          ChunkAccess chunk, StructureTemplateManager templates) {}

    /**
     * The real method is abstract and each generator fills its blocks there; this stub returns the
     * chunk unfilled.
     */
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                    StructureManager structures, ChunkAccess chunk) {
        return CompletableFuture.completedFuture(chunk);
    }

    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) {}

    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager,
                          StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) {}

    /** Places the features the level's biome modifiers add, once per chunk. */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
        // Features are placed only through the server level's placeBiomeFeatures, and nothing is
        // placed when the level is neither a WorldGenRegion nor a ServerLevel.
        ServerLevel server = level instanceof WorldGenRegion r ? r.serverLevel() : level instanceof ServerLevel s ? s : null;
        if (server != null) server.placeBiomeFeatures(level, chunk, this);
    }

    public void m_6929_(WorldGenRegion region) {}

    /**
     * These heights are fixed here (384 deep, sea level 63, lowest y -64); in the real class they
     * are abstract, and each generator sets them.
     */
    public int m_6331_() { return 384; }

    public int m_6337_() { return 63; }

    public int m_142062_() { return -64; }

    /**
     * Every argument is ignored, so the result is always sea level plus one.
     */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return m_6337_() + 1; }

    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        return new NoiseColumn(level.m_141937_(), new net.minecraft.world.level.block.state.BlockState[0]);
    }

    public void m_213600_(List<String> out, RandomState random, BlockPos pos) {}
}
