/*
 * Chooses the rift compass target in the overworld, in a fixed priority: once the boss is
 * defeated, the nearest red site wins outright; otherwise the nearest known rift competes with
 * generation sites in the regions around the player. Generation sites come from the per-region
 * placement in RiftFeature. A loaded chunk is scanned for a real rift block, which is then stored
 * in WorldHorrorData. An unloaded chunk gets a point predicted from surface height, cached in a
 * static map shared by all calls. All distances are horizontal, measured to block or chunk
 * centres.
 */
package com.lorvetia.world.portal;

import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.world.feature.RiftFeature;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Цель компаса разрывов.
 *
 * После победы над боссом первыми идут красные разрывы. Иначе — ближайший из
 * известных разрывов или из мест генерации в соседних регионах: в загруженных
 * чанках разрыв ищется напрямую, для незагруженных точка предсказывается по
 * высоте поверхности.
 */
public final class RiftLocator {
    private RiftLocator() {}

    /**
     * RED is used only for red sites; known and generated rifts get DORMANT after the boss is
     * defeated and ACTIVE before.
     */
    public enum Kind { ACTIVE, DORMANT, RED }

    /** Радиус поиска мест генерации в регионах вокруг игрока. */
    public static final int REGION_RADIUS = 2;

    /**
     * predicted is true only when the position came from a surface-height guess for an unloaded
     * chunk, not from an actual rift block.
     */
    public record Target(BlockPos pos, Kind kind, boolean predicted) {}

    /** Предсказания для незагруженных чанков дороги — кэшируем. */
    private static final Map<Long, Optional<BlockPos>> PREDICTED =
            new ConcurrentHashMap<>();

    public static Target locate(ServerLevel level, ServerPlayer player) {
        // Только верхний мир.
        if (level.m_46472_() != Level.f_46428_) return null;
        WorldHorrorData data = WorldHorrorData.get(level.m_7654_());
        boolean closed = data.bossDefeated();
        double px = player.m_20185_(), pz = player.m_20189_();

        // 1) Красные разрывы — только после победы над боссом.
        if (closed) {
            Target red = null;
            double bestRed = Double.MAX_VALUE;
            // Red sites in other dimensions are skipped; if none remain, red stays null and the
            // search falls through to ordinary rifts.
            for (WorldHorrorData.RedSite r : data.redSites()) {
                if (r.dimension() != Level.f_46428_) continue;
                double d = dist(r.pos(), px, pz);
                if (d < bestRed) { bestRed = d; red = new Target(r.pos(), Kind.RED, false); }
            }
            if (red != null) return red;
        }

        // 2) Ближайший из известных разрывов.
        Target best = null;
        double bestD = Double.MAX_VALUE;
        // Known rifts are stored as packed longs and decoded back to BlockPos before measuring.
        for (long l : data.knownRifts()) {
            BlockPos p = BlockPos.m_122022_(l);
            double d = dist(p, px, pz);
            if (d < bestD) {
                bestD = d;
                best = new Target(p, closed ? Kind.DORMANT : Kind.ACTIVE, false);
            }
        }

        // 3) Места генерации в соседних регионах (по 28 чанков), ближние первыми;
        //    места ближе 5 чанков к спавну пропускаются.
        long seed = level.m_7328_();
        BlockPos spawn = level.m_220360_();
        int scx = spawn.m_123341_() >> 4, scz = spawn.m_123343_() >> 4;
        // floorDiv keeps negative chunks in the right region: with a spacing of 28, chunk -1 maps
        // to region -1, whereas plain division would give 0.
        int prx = Math.floorDiv(player.m_20183_().m_123341_() >> 4, RiftFeature.SPACING);
        int prz = Math.floorDiv(player.m_20183_().m_123343_() >> 4, RiftFeature.SPACING);
        List<int[]> sites = new ArrayList<>();
        // With REGION_RADIUS 2 this scans a 5 by 5 block of regions, 25 in all, each yielding at
        // most one site.
        for (int rx = prx - REGION_RADIUS; rx <= prx + REGION_RADIUS; rx++) {
            for (int rz = prz - REGION_RADIUS; rz <= prz + REGION_RADIUS; rz++) {
                int[] s = RiftFeature.siteOfRegion(seed, rx, rz);
                if (s == null) continue;
                // Spawn distance is the larger of the chunk offsets on x and z, so the clear zone
                // is a square around the spawn chunk.
                if (Math.max(Math.abs(s[0] - scx), Math.abs(s[1] - scz)) < RiftFeature.SPAWN_CLEAR) continue;
                sites.add(s);
            }
        }
        sites.sort(Comparator.comparingDouble(
                s -> distChunk(s[0], s[1], px, pz)));
        for (int[] s : sites) {
            // Sites are sorted by chunk-centre distance, so the loop can stop at the first one too
            // far away. The 24-block slack still lets an off-centre rift beat the best: with bestD
            // 100, a centre at 120 is checked, but one at 125 ends the loop.
            if (distChunk(s[0], s[1], px, pz) > bestD + 24) break;
            // A chunk that already holds a known rift was covered in step 2.
            if (knownInChunk(data, s[0], s[1])) continue;
            var loaded = level.m_7726_().m_7131_(s[0], s[1]);
            BlockPos p;
            // When the chunk is not loaded, a prediction is used instead, and the target is
            // flagged as predicted.
            if (loaded != null) {
                p = riftIn(loaded);
                if (p == null) continue; // чанк загружен, разрыва нет
                // Найденный разрыв запоминается.
                data.addKnownRift(p);
            } else {
                p = predicted(level, s[0], s[1]);
                if (p == null) continue;
            }
            double d = dist(p, px, pz);
            if (d < bestD) {
                bestD = d;
                best = new Target(p, closed ? Kind.DORMANT : Kind.ACTIVE, loaded == null);
            }
        }
        return best;
    }

    /**
     * Предсказанная точка разрыва в незагруженном чанке: первая сухая колонка из
     * {@code RiftFeature.COLUMNS} по высоте поверхности генератора. Результат кэшируется.
     */
    public static BlockPos predicted(ServerLevel level, int chunkX, int chunkZ) {
        ChunkGenerator generator =
                level.m_7726_().m_8481_();
        // The key mixes chunk position, world seed and generator identity, so cached guesses are
        // not shared between worlds or generators.
        long key = ChunkPos.m_45589_(chunkX, chunkZ)
                ^ level.m_7328_() * -7046029254386353131L
                ^ System.identityHashCode(generator);
        // A chunk with no dry column is cached as an empty Optional, so it is not recomputed on
        // every compass update.
        return PREDICTED.computeIfAbsent(key,
                k -> Optional.ofNullable(computePredicted(level, chunkX, chunkZ)))
                .orElse(null);
    }

    private static BlockPos computePredicted(ServerLevel level, int chunkX, int chunkZ) {
        ChunkGenerator generator =
                level.m_7726_().m_8481_();
        RandomState random =
                level.m_7726_().m_214994_();
        for (int[] c : RiftFeature.COLUMNS) {
            int x = (chunkX << 4) + c[0];
            int z = (chunkZ << 4) + c[1];
            int h = generator.m_214096_(x, z,
                    Heightmap.Types.WORLD_SURFACE_WG,
                    level, random);
            // Columns are tried in RiftFeature.COLUMNS order, and the first one judged dry is
            // used, with its surface height as y.
            if (RiftFeature.dry(h, level.m_5736_())) {
                return new BlockPos(x, h, z);
            }
        }
        return null;
    }

    /** Первый блок разрыва среди позиций блок-сущностей чанка, или null. */
    public static BlockPos riftIn(LevelChunk chunk) {
        // Only block-entity positions are checked, so a rift block is found only if it carries a
        // block entity.
        for (BlockPos p : chunk.m_5928_()) {
            if (chunk.m_8055_(p).m_60713_(ModBlocks.RIFT.get())) return p;
        }
        return null;
    }

    private static boolean knownInChunk(WorldHorrorData data, int cx, int cz) {
        for (long l : data.knownRifts()) {
            BlockPos p = BlockPos.m_122022_(l);
            if ((p.m_123341_() >> 4) == cx && (p.m_123343_() >> 4) == cz) return true;
        }
        return false;
    }

    private static double dist(BlockPos p, double x, double z) {
        double dx = p.m_123341_() + 0.5 - x, dz = p.m_123343_() + 0.5 - z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Расстояние по горизонтали до центра чанка. */
    private static double distChunk(int cx, int cz, double x, double z) {
        // A chunk's centre is its index times 16 plus 8; for example, chunk 2 has its centre at
        // block 40.
        double dx = (cx << 4) + 8 - x, dz = (cz << 4) + 8 - z;
        return Math.sqrt(dx * dx + dz * dz);
    }
}
