package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Old Last Light blocks at start and exit cells go when their chunk loads. */
class LegacyCleanupTest {
    @TempDir
    Path world;

    /** A saved chunk loading with a Last Light on the start cell or an exit cell loses it; one elsewhere stays, and the overworld is left alone. */
    @Test
    void lastLightsClearedOnLoad() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            int exit = 0;
            while (m.special(exit) != MazeLayout.SP_EXIT) exit++;
            BlockPos start = new BlockPos(m.worldX(m.startCell), 49, m.worldZ(m.startCell));
            BlockPos out = new BlockPos(m.worldX(exit), 49, m.worldZ(exit));
            BlockPos other = start.m_7918_(1, 0, 1);
            for (BlockPos p : new BlockPos[]{start, out, other}) lab.m_46597_(p, ModBlocks.LAST_LIGHT.get().m_49966_());
            load(lab, start);
            load(lab, out);
            assertTrue(lab.m_8055_(start).m_60795_(), "start cell cleared");
            assertTrue(lab.m_8055_(out).m_60795_(), "exit cell cleared");
            assertTrue(lab.m_8055_(other).m_60713_(ModBlocks.LAST_LIGHT.get()), "elsewhere it stays");

            BlockPos ow = start;
            w.overworld().m_46597_(ow, ModBlocks.LAST_LIGHT.get().m_49966_());
            load(w.overworld(), ow);
            assertFalse(w.overworld().m_8055_(ow).m_60795_(), "the overworld keeps its Last Light");
        }
    }

    /** Across a restart: the chunk read back from the world folder loses the Last Light on its start cell and keeps one elsewhere. */
    @Test
    void lastLightClearedWhenItsChunkIsReadBack() {
        BlockPos start;
        try (TestWorld w = TestWorld.open(world)) {
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            start = new BlockPos(m.worldX(m.startCell), 49, m.worldZ(m.startCell));
            lab.m_46597_(start, ModBlocks.LAST_LIGHT.get().m_49966_());
            lab.m_46597_(start.m_7918_(1, 0, 1), ModBlocks.LAST_LIGHT.get().m_49966_());
        }
        try (TestWorld w = TestWorld.open(world)) {
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            assertTrue(lab.m_8055_(start).m_60795_(), "start cell cleared");
            assertTrue(lab.m_8055_(start.m_7918_(1, 0, 1)).m_60713_(ModBlocks.LAST_LIGHT.get()), "elsewhere it stays");
        }
    }

    /** The chunk holding pos loads again (as from disk). */
    private static void load(ServerLevel level, BlockPos pos) {
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level.m_46865_(pos), level, false));
    }
}
