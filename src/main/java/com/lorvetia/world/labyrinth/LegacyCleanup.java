package com.lorvetia.world.labyrinth;

import com.lorvetia.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Removes leftover {@code LAST_LIGHT} blocks from the maze.
 *
 * <p>Chunks get checked as they load and any last-light block placed at the
 * spot of a special cell of the current theme is replaced with air.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class LegacyCleanup {

    private LegacyCleanup() {}

    /** Clears last-light blocks from each chunk that loads on a themed server level. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!(event.getChunk() instanceof LevelChunk levelChunk)) return;

        Theme theme = Theme.of(serverLevel);
        if (theme == null) return;
        MazeLayout m = LabyrinthChunkGenerator.layout(serverLevel, theme);
        for (BlockPos p : findLastLights(levelChunk, m)) {
            // The block is set on the chunk itself while it loads, not through the level.
            levelChunk.m_6978_(p, Blocks.f_50016_.m_49966_(), false);
        }
    }

    /**
     * Every position in {@code chunk} at y 49 above a cell of special kind 1 or 3
     * that holds a last-light block. Pure function over the layout and the chunk.
     */
    public static List<BlockPos> findLastLights(LevelChunk chunk, MazeLayout m) {
        List<BlockPos> out = new ArrayList<>();
        Theme theme = m.theme;
        int pitch = theme.pitch();
        int origin = theme.origin();
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        // floorDiv rounds toward negative infinity, so cells left of the origin map correctly.
        // With origin 0 and pitch 5, minX -16 gives cell -4, where plain division gives -3.
        int firstCellX = Math.floorDiv(minX - origin, pitch);
        int lastCellX = Math.floorDiv(minX + 15 - origin, pitch);
        int firstCellZ = Math.floorDiv(minZ - origin, pitch);
        int lastCellZ = Math.floorDiv(minZ + 15 - origin, pitch);
        for (int cz = firstCellZ; cz <= lastCellZ; cz++) {
            for (int cx = firstCellX; cx <= lastCellX; cx++) {
                // Cells outside the layout are skipped, so chunks away from the maze yield an
                // empty list.
                if (!m.inside(cx, cz)) continue;
                int cell = m.idx(cx, cz);
                byte kind = m.special(cell);
                if (kind != MazeLayout.SP_START && kind != MazeLayout.SP_EXIT) continue; // only special kinds 1 and 3 are checked
                var p = new BlockPos(m.worldX(cell), 49, m.worldZ(cell));
                // A cell overlapping this chunk may sit in a neighbour. Only positions inside this
                // chunk are kept, so the caller can write them into it.
                if ((p.m_123341_() >> 4) != chunk.m_7697_().f_45578_ || (p.m_123343_() >> 4) != chunk.m_7697_().f_45579_) continue;
                if (chunk.m_8055_(p).m_60713_(ModBlocks.LAST_LIGHT.get())) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /**
     * Replaces the block at {@code p} with air if its chunk is loaded and it is a
     * last-light block; returns {@code true} if a block was replaced.
     */
    public static boolean removeIfLastLight(ServerLevel level, BlockPos p) {
        if (!level.m_46749_(p)) return false;
        BlockState bs = level.m_8055_(p);
        if (bs.m_60713_(ModBlocks.LAST_LIGHT.get())) {
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            return true;
        }
        return false;
    }
}
