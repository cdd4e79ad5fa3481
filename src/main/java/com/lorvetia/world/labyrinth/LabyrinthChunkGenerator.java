/*
 * Fills each chunk from a MazeLayout chosen by the theme and a seed drawn from the world's
 * RandomState, so chunk filling, column queries and debug text all derive the same seed. The codec
 * stores the biome source and theme id. Carving, decoration, mob and structure steps are empty, so
 * blocks come only from LabyrinthBuilder.fill. Height and column queries describe a flat floor
 * rather than the maze walls.
 */
package com.lorvetia.world.labyrinth;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lorvetia.LorveTia;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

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
 * Gerador do labirinto: preenche cada chunk a partir de {@link MazeLayout} (determinístico por seed);
 * sem carvers, decoração nem estruturas.
 */
public class LabyrinthChunkGenerator extends ChunkGenerator
{
	/**
	 * The theme is saved as its id string and rebuilt through Theme.byId on load, so saved data
	 * depends on ids staying stable.
	 */
	public static final Codec<LabyrinthChunkGenerator> CODEC = RecordCodecBuilder.create(
			instance -> instance.group(
					BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::m_62218_),
					Codec.STRING.fieldOf("theme").forGetter(g -> g.theme.id)
			).apply(instance, (biomes, themeId) -> new LabyrinthChunkGenerator(biomes, Theme.byId(themeId)))
	);

	private final Theme theme;

	public LabyrinthChunkGenerator(BiomeSource biomeSource, Theme theme)
	{
		super(biomeSource);
		this.theme = theme;
	}

	public Theme theme() { return theme; }

	/**
	 * Seed do traçado, derivada do {@link RandomState} do mundo.
	 */
	public static long mazeSeed(RandomState random)
	{
		// Takes the first long of the positional random keyed by the "maze" id at origin 0,0,0, so
		// the seed depends only on the world's RandomState and that key, never on which chunk
		// asks.
		return random.m_224565_(LorveTia.id("maze")).m_213715_(0, 0, 0).m_188505_();
	}

	public static MazeLayout layout(ServerLevel level, Theme theme)
	{
		// Gets the RandomState from the level's chunk source, so code outside generation, such as
		// the per-second director, rebuilds the layout from the same seed the chunks were filled
		// with.
		return MazeLayout.get(theme, mazeSeed(level.m_7726_().m_214994_()));
	}

	@Override
	protected Codec<? extends ChunkGenerator> m_6909_()
	{
		return CODEC;
	}

	@Override
	public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk)
	{
		// Filling runs on the calling thread, and the returned future is already complete.
		MazeLayout maze = MazeLayout.get(theme, mazeSeed(random));
		new LabyrinthBuilder(maze).fill(chunk);
		return CompletableFuture.completedFuture(chunk);
	}

	@Override
	public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager, StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step)
	{
	}

	@Override
	public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk)
	{
	}

	@Override
	public void m_6929_(WorldGenRegion region)
	{
	}

	@Override
	public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures)
	{
	}

	@Override
	public void m_255037_(RegistryAccess registries, ChunkGeneratorStructureState structures, StructureManager structureManager, ChunkAccess chunk, StructureTemplateManager templates)
	{
	}

	@Override
	public int m_6331_()
	{
		return 128;
	}

	@Override
	public int m_6337_()
	{
		return 0;
	}

	@Override
	public int m_142062_()
	{
		return 0;
	}

	@Override
	public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random)
	{
		// Reports 49 for every column and heightmap type, whether or not a wall stands there.
		return 49;
	}

	@Override
	public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random)
	{
		// Index i holds y = minY + i; for example, with minY -64, index 0 is y -64.
		BlockState[] col = new BlockState[level.m_141928_()];
		BlockState foundation = new LabyrinthBuilder(MazeLayout.get(theme, mazeSeed(random))).foundation();
		for (int i = 0; i < col.length; i++)
		{
			int y = i + level.m_141937_();
			// Only the theme foundation up to FLOOR_Y and air above, so walls never appear in this
			// column.
			col[i] = y <= Theme.FLOOR_Y ? foundation : Blocks.f_50016_.m_49966_();
		}
		return new NoiseColumn(level.m_141937_(), col);
	}

	@Override
	public void m_213600_(List<String> out, RandomState random, BlockPos pos)
	{
		MazeLayout maze = MazeLayout.get(theme, mazeSeed(random));
		// A position outside the maze gets whatever cellAt returns; that value is printed
		// unchanged.
		int cell = maze.cellAt(pos.m_123341_(), pos.m_123343_());
		out.add("Labirinto " + theme.number + " celula " + cell);
	}
}
