package com.lorvetia.world.feature;

import com.mojang.serialization.Codec;
import com.lorvetia.block.WatchingStoneBlock;
import com.lorvetia.lore.LoreBooks;
import com.lorvetia.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * O SÍTIO DA FENDA: um chão de ruínas em círculo, pilares no perímetro com as
 * pedras do Olhar voltadas para o centro, duas árvores mortas com uma cabeça
 * pendurada, um púlpito com o LoreBooks.riftBook()… e, no centro, a FENDA.
 *
 * <p><b>Determinístico:</b> grelha de regiões de {@link #SPACING} chunks, no
 * máximo UM sítio por região, presente com probabilidade {@link #PRESENCE}.
 *
 * <p>Só nasce em superfície SECA (acima do nível do mar) e a pelo menos
 * {@link #SPAWN_CLEAR} chunks do spawn.
 */
public class RiftFeature extends Feature<NoneFeatureConfiguration> {

    /** tamanho das regiões (em chunks) e margem que o sítio não ocupa. */
    public static final int SPACING = 28;
    /**
     * The site's offset in each region is drawn below SPACING - SEPARATION = 19 chunks, so the
     * last 9 chunks on each axis of a region never hold a site.
     */
    public static final int SEPARATION = 9;
    public static final float PRESENCE = 0.92f;

    public RiftFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    /** Distância mínima (chebyshev, em chunks) entre o sítio e o chunk do spawn
     *  ({@link #isSiteChunk(long,int,int,int,int)}). */
    public static final int SPAWN_CLEAR = 5;

    /** Colunas candidatas dentro do chunk (coords locais), ordenadas do centro
     *  para fora; a primeira com chão seco e sólido fica com o sítio. */
    public static final int[][] COLUMNS = columns();

    /**
     * Sixteen columns on a 4-apart grid, sorted by distance from the chunk centre (7.5, 7.5). Ties
     * are broken by x and then z so the order is fixed. The first four are (6,6), (6,10), (10,6)
     * and (10,10), each about 2.12 from the centre.
     */
    private static int[][] columns() {
        List<int[]> l = new ArrayList<>();
        for (int x : new int[]{2, 6, 10, 14})
            for (int z : new int[]{2, 6, 10, 14}) l.add(new int[]{x, z});
        l.sort(Comparator.comparingDouble((int[] c) -> Math.hypot(c[0] - 7.5, c[1] - 7.5))
                .thenComparingInt(c -> c[0]).thenComparingInt(c -> c[1]));
        return l.toArray(new int[0][]);
    }

    /** Superfície SECA: acima do nível do mar. */
    public static boolean dry(int surfaceY, int seaLevel) {
        // Strictly above sea level, so a surface exactly at sea level is not dry.
        return surfaceY > seaLevel;
    }

    /** O chunk do SÍTIO desta região, ou null (região sem sítio).
     *  Determinístico em (seed, rx, rz). */
    public static int[] siteOfRegion(long worldSeed, int regionX, int regionZ) {
        // The region numbers are multiplied as longs, so large region coordinates do not overflow
        // int before mixing. The same seed and region always give the same draws.
        RandomSource r = RandomSource.m_216335_(worldSeed ^ (regionX * 341873128712L)
                ^ (regionZ * 132897987541L) ^ 0x5F1D7E0L);
        if (r.m_188501_() >= PRESENCE) return null;
        int ox = r.m_188503_(SPACING - SEPARATION);
        int oz = r.m_188503_(SPACING - SEPARATION);
        // Region (1, -1) has its base chunk at (28, -28), and the site lies at that base plus the
        // drawn offsets.
        return new int[]{regionX * SPACING + ox, regionZ * SPACING + oz};
    }

    /** {@link #isSiteChunk(long,int,int)}, excluindo os chunks a menos de
     *  {@link #SPAWN_CLEAR} chunks do spawn. */
    public static boolean isSiteChunk(long worldSeed, int chunkX, int chunkZ,
                                      int spawnX, int spawnZ) {
        // This is the Chebyshev distance. With spawn in chunk (0,0), chunk (4,-3) is at distance 4
        // and is excluded.
        return Math.max(Math.abs(chunkX - spawnX), Math.abs(chunkZ - spawnZ))
                >= SPAWN_CLEAR && isSiteChunk(worldSeed, chunkX, chunkZ);
    }

    /** Este chunk é o sítio da sua região? */
    public static boolean isSiteChunk(long worldSeed, int chunkX, int chunkZ) {
        // floorDiv keeps negative chunks in the right region: chunk -1 falls in region -1. Plain
        // division would give 0 and look up the wrong region.
        int[] site = siteOfRegion(worldSeed, Math.floorDiv(chunkX, SPACING), Math.floorDiv(chunkZ, SPACING));
        return site != null && site[0] == chunkX && site[1] == chunkZ;
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos origin = ctx.m_159777_();

        // The arithmetic shift floors negative coordinates, so block x = -1 falls in chunk -1,
        // which matches floorDiv in isSiteChunk.
        int cx = origin.m_123341_() >> 4, cz = origin.m_123343_() >> 4;
        // só no chunk do sítio, e longe do spawn
        if (!isSiteChunk(level.m_7328_(), cx, cz,
                level.m_6106_().m_6789_() >> 4, level.m_6106_().m_6526_() >> 4)) return false;

        // procura uma coluna seca, com chão sólido e sem fluido por baixo
        BlockPos ground = null;
        for (int[] c : COLUMNS) {
            BlockPos g = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG,
                    new BlockPos((cx << 4) + c[0], origin.m_123342_(), (cz << 4) + c[1]));
            // Breaking on the first match keeps the site on the valid column nearest the chunk
            // centre.
            if (dry(g.m_123342_(), level.m_5736_()) && level.m_8055_(g.m_7495_()).m_280296_()
                    && level.m_6425_(g.m_7495_()).m_76178_()) { ground = g; break; }
        }
        if (ground == null) return false;               // não é seco aqui

        build(level, ground, ctx.m_225041_());
        return true;
    }

    /** Constrói o sítio à volta de {@code c} (o chão no centro do sítio). */
    public static void build(WorldGenLevel level, BlockPos c, RandomSource r) {
        int R = 7;                                       // raio do círculo de ruínas

        // 1) CHÃO: nivelado, limpo por cima, com superfície variada
        for (int dx = -R; dx <= R; dx++) {
            for (int dz = -R; dz <= R; dz++) {
                // With the +0.3 margin, (7,2) at 7.28 is inside the circle and (7,3) at 7.62 is
                // outside.
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > R + 0.3) continue;
                BlockPos top = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, c.m_7918_(dx, 0, dz));
                int y = c.m_123342_() - 1;               // fundações por baixo do piso do sítio
                // Foundations only fill upward from lower terrain. Where the terrain is higher,
                // the loop runs once, at y. The six air blocks above then cut the ground down to
                // the floor.
                for (int yy = Math.min(top.m_123342_(), y); yy <= y; yy++)
                    level.m_7731_(new BlockPos(c.m_123341_() + dx, yy, c.m_123343_() + dz), Blocks.f_50493_.m_49966_(), 2);
                for (int yy = y + 1; yy <= y + 6; yy++)
                    level.m_7731_(new BlockPos(c.m_123341_() + dx, yy, c.m_123343_() + dz), Blocks.f_50016_.m_49966_(), 2); // limpa o espaço por cima
                // superfície: um bloco fixo perto do centro, mistura aleatória no resto
                double n = r.m_188500_();
                BlockState surface = d < 2.0 ? Blocks.f_50723_.m_49966_()
                        : n < 0.35 ? Blocks.f_50136_.m_49966_()
                        : n < 0.7 ? Blocks.f_50546_.m_49966_()
                        : n < 0.85 ? Blocks.f_50599_.m_49966_() : Blocks.f_50730_.m_49966_();
                level.m_7731_(new BlockPos(c.m_123341_() + dx, y, c.m_123343_() + dz), surface, 2);
                // anel a ~4 do centro, com velas acesas aqui e ali
                if (Math.abs(d - 4.0) < 0.5) {
                    // The ring covers 3.5 < d < 4.5 and overwrites the surface block just placed.
                    level.m_7731_(new BlockPos(c.m_123341_() + dx, y, c.m_123343_() + dz), Blocks.f_50453_.m_49966_(), 2);
                    if (r.m_188503_(3) == 0)
                        level.m_7731_(new BlockPos(c.m_123341_() + dx, y + 1, c.m_123343_() + dz),
                                Blocks.f_152524_.m_49966_()
                                        .m_61124_(CandleBlock.f_152790_, 1 + r.m_188503_(4))
                                        .m_61124_(CandleBlock.f_152791_, true), 2);
                }
            }
        }

        // 2) PILARES: seis no perímetro, de altura 2-3
        for (int k = 0; k < 6; k++) {
            // The six pillars sit 60 degrees apart, each shifted by up to 0.2 rad. At radius 6
            // they stay inside the floor circle and stand on it at c's height.
            double angle = k * Math.PI / 3.0 + r.m_188500_() * 0.2;
            BlockPos p = c.m_7918_((int) Math.round(Math.cos(angle) * 6),
                    0, (int) Math.round(Math.sin(angle) * 6));
            int hgt = 2 + r.m_188503_(2);                // 2-3 blocos de altura
            for (int y = 0; y < hgt; y++)
                level.m_7731_(p.m_6630_(y), Blocks.f_50735_.m_49966_(), 2);
            // a pedra do Olhar no topo do pilar, de frente para o centro
            Direction face = Direction.m_122372_(c.m_123341_() - p.m_123341_(), 0f, c.m_123343_() - p.m_123343_());
            if (face.m_122434_().m_122478_()) face = Direction.NORTH;
            level.m_7731_(p.m_6630_(hgt),
                    ModBlocks.WATCHING_STONE.get().m_49966_()
                            .m_61124_(WatchingStoneBlock.f_54117_, face), 2);
        }

        // 3) DUAS ÁRVORES MORTAS: tronco, braço e uma cabeça pendurada
        for (int k = 0; k < 2; k++) {
            // Trees stand at radius 9, outside the levelled circle, so their base is taken from
            // the surface height of that column.
            double angle = r.m_188500_() * Math.PI * 2;
            BlockPos t = c.m_7918_((int) Math.round(Math.cos(angle) * 9),
                    0, (int) Math.round(Math.sin(angle) * 9));
            t = level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, t);
            int h = 5 + r.m_188503_(3);                  // tronco de 5-7 blocos
            for (int y = 0; y < h; y++)
                level.m_7731_(t.m_6630_(y), Blocks.f_50004_.m_49966_(), 2);
            // braço para um lado
            Direction d = Direction.Plane.HORIZONTAL.m_235690_(r);
            BlockPos branch = t.m_6630_(h - 1);
            for (int i = 1; i <= 3; i++)
                level.m_7731_(branch.m_5484_(d, i),
                        Blocks.f_50004_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, d.m_122434_()), 2);
            // The hanging chain is two blocks down from the branch tip, with the skull as the
            // third block below.
            BlockPos hang = branch.m_5484_(d, 3).m_7495_();
            for (int i = 0; i < 2; i++)
                level.m_7731_(hang.m_6625_(i), Blocks.f_50184_.m_49966_(), 2);
            level.m_7731_(hang.m_6625_(2),
                    Blocks.f_50310_.m_49966_() // cabeça na ponta, rodada ao acaso
                            .m_61124_(SkullBlock.f_56314_, r.m_188503_(16)), 2);
        }

        // 4) O PÚLPITO: um só, com o riftBook()
        BlockPos lec = c.m_7918_(0, 0, 3);
        // At d = 3 the lectern lies inside the ring of radius 4 and clear of the pillars at radius
        // 6.
        level.m_7731_(lec, Blocks.f_50624_.m_49966_()
                .m_61124_(LecternBlock.f_54465_, Direction.SOUTH)
                .m_61124_(LecternBlock.f_54467_, true), 2);
        if (level.m_7702_(lec) instanceof LecternBlockEntity be) {
            be.m_59536_(LoreBooks.riftBook());
        }

        // 5) A FENDA — por último, no centro do sítio
        level.m_7731_(c, ModBlocks.RIFT.get().m_49966_(), 3);
    }
}
