/*
 * Builds each chunk of the rift in a single synchronous fill step: phase 2 hands the chunk to
 * TowerBuilder, any other phase to RedRiftBuilder, both seeded from the same value derived from
 * the RandomState. Carving, decoration, mob spawning and structure placement do nothing. The
 * height and noise-column queries mirror the layout: columns outside RedRiftLayout are solid rift
 * wall, and columns inside it are stone up to a surface, then air.
 */
package com.lorvetia.world.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lorvetia.LorveTia;
import com.lorvetia.registry.ModBlocks;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Gera a Fenda: na fase 1 o terreno do RedRiftBuilder, na fase 2 a torre do
 * TowerBuilder. Fora do layout tudo é parede da fenda.
 */
public class RedRiftChunkGenerator extends ChunkGenerator {

    /**
     * The phase defaults to 1 when the field is absent, and any value other than 2 takes the
     * phase-1 builder path.
     */
    public static final Codec<RedRiftChunkGenerator> CODEC = RecordCodecBuilder.create(i -> i.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_),
            // 1 = Fenda (RedRiftBuilder); 2 = torre (TowerBuilder)
            Codec.INT.optionalFieldOf("phase", 1).forGetter(g -> g.phase)
    ).apply(i, RedRiftChunkGenerator::new));

    private final int phase;

    public RedRiftChunkGenerator(BiomeSource biomeSource, int phase) {
        super(biomeSource);
        this.phase = phase;
    }

    /**
     * Draws one long from the positional random keyed by the mod's "red_rift" id at the origin, so
     * the builders and the surface heights agree for the same world seed; it is recomputed on each
     * call.
     */
    public static long seed(RandomState rs) {
        return rs.m_224565_(LorveTia.id("red_rift"))
                .m_213715_(0, 0, 0).m_188505_();
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState rs, StructureManager sm, ChunkAccess chunk) {
        // Fase 2: o prédio inteiro.
        if (phase == 2) {
            // The chunk is filled on the calling thread and an already-completed future is
            // returned, so the executor is never used.
            new TowerBuilder(seed(rs)).fill(chunk);
            return CompletableFuture.completedFuture(chunk);
        }

        new RedRiftBuilder(seed(rs)).fill(chunk);
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager sm, RandomState rs, ChunkAccess chunk) {
    }

    @Override public void m_213679_(WorldGenRegion r, long s, RandomState rs, BiomeManager bm,
                                    StructureManager sm, ChunkAccess c, GenerationStep.Carving step) {}
    @Override public void m_6929_(WorldGenRegion region) {}
    @Override public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager sm) {}

    @Override
    public void m_255037_(RegistryAccess ra, ChunkGeneratorStructureState state,
                          StructureManager sm, ChunkAccess chunk, StructureTemplateManager stm) {
        // Sem estruturas: a Fenda é montada pelos builders.
    }

    /**
     * World height 128, minimum Y 0 and sea level 62.
     */
    @Override public int m_6331_() { return 128; }
    @Override public int m_142062_() { return 0; }
    @Override public int m_6337_() { return 62; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState rs) {
        // Outside the layout the column reports the full height of 128. In phase 2 the height is a
        // flat 64. In phase 1 it is one above the layout surface, so surfaceY 40 reports 41.
        if (!RedRiftLayout.inside(x, z)) return 128;
        if (phase == 2) return 64;
        return RedRiftLayout.surfaceY(seed(rs), x, z) + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState rs) {
        BlockState[] states = new BlockState[level.m_141928_()];
        boolean in = RedRiftLayout.inside(x, z);
        // Inside the layout, top is the tower ground in phase 2 or the surface height in phase 1.
        // Outside the layout it is the build limit, but those cells all become wall anyway.
        int top = in ? (phase == 2 ? TowerPlan.GROUND : RedRiftLayout.surfaceY(seed(rs), x, z)) : level.m_151558_();
        // In the layout, Y at or below BOTTOM_TOP and Y in the ROOF_BOTTOM to ROOF_TOP band stay
        // wall. Other cells are stone up to top and air above it.
        for (int i = 0; i < states.length; i++) {
            int y = i + level.m_141937_();
            // dentro do layout, o fundo (y <= 2) e a faixa 112-127 também são parede
            states[i] = (in && y > RedRiftLayout.BOTTOM_TOP && (y < RedRiftLayout.ROOF_BOTTOM || y > RedRiftLayout.ROOF_TOP))
                    ? (y <= top ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_())
                    : ModBlocks.RIFT_WALL.get().m_49966_();
            if (!in) states[i] = ModBlocks.RIFT_WALL.get().m_49966_();
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState rs, BlockPos pos) {
        // Shown in the debug screen; "(rocha-mae)" marks a position outside the layout.
        info.add("Fenda Vermelha: x=" + pos.m_123341_() + " z=" + pos.m_123343_()
                + (RedRiftLayout.inside(pos.m_123341_(), pos.m_123343_()) ? "" : " (rocha-mae)"));
    }
}
