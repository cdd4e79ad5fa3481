// Stand-in for the host's class net.minecraft.world.level.levelgen.FlatLevelSource: only what the mod uses.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** The stand-in's overworld: bedrock at the bottom, stone, three layers of dirt, grass at y 63. */
public class FlatLevelSource extends ChunkGenerator {
    public static final int GRASS_Y = 63;
    public static final Codec<FlatLevelSource> CODEC = Codec.of(j -> new FlatLevelSource(new BiomeSource(j)), g -> new JsonObject());

    public FlatLevelSource(BiomeSource biomeSource) { super(biomeSource); }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    /**
     * The layers are fixed here rather than read from flat-world settings as in the real
     * generator: bedrock at the lowest y, stone up to y 59, dirt for y 60 to 62, grass at 63 and
     * air above.
     */
    private static BlockState layer(int y, int minY) {
        if (y == minY) return Blocks.f_50752_.m_49966_();
        if (y < GRASS_Y - 3) return Blocks.f_50069_.m_49966_();
        if (y < GRASS_Y) return Blocks.f_50493_.m_49966_();
        if (y == GRASS_Y) return Blocks.f_50440_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk) {
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = chunk.m_141937_(); y <= GRASS_Y; y++) {
            BlockState s = layer(y, chunk.m_141937_());
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) chunk.m_6978_(p.m_122178_(x0 + x, y, z0 + z), s, false);
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * This gives 64 for any position and heightmap type.
     */
    @Override public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return GRASS_Y + 1; }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        BlockState[] col = new BlockState[level.m_141928_()];
        for (int i = 0; i < col.length; i++) col[i] = layer(level.m_141937_() + i, level.m_141937_());
        return new NoiseColumn(level.m_141937_(), col);
    }
}
