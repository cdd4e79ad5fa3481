/*
 * Tests the labyrinth generation for every theme. Each layout is checked against its rules: the
 * start in the middle, the key at the farthest dead end, the altars in a distance band, and an
 * arena only in Flesh. The built blocks near the centre are compared with the layout. The Red Rift
 * levels must use their own generator, and every secret chest must hold its loot. openBits turns a
 * layout's open array into a string, so two layouts can be compared.
 */
package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.world.rift.RedRiftChunkGenerator;
import com.lorvetia.world.rift.RedRiftTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The maze layout per theme, the chunks built from it and the data pack's levels. */
class LabyrinthGenTest {
    @TempDir
    Path world;

    /** Each theme's layout from the world seed: start in the middle, key at the farthest dead end, altars in their band, arena only in Flesh. */
    @Test
    void layoutPerThemeFromSeed() {
        try (TestWorld w = TestWorld.open(world)) {
            for (Theme t : Theme.values()) {
                ServerLevel level = w.server.m_129880_(t.dimension());
                MazeLayout m = LabyrinthChunkGenerator.layout(level, t);
                assertEquals(t.cells, m.n);
                // The start must be the middle cell, and its world position must lie within one
                // pitch of 0, 0.
                assertEquals(m.idx(m.n / 2, m.n / 2), m.startCell);
                assertTrue(Math.abs(m.worldX(m.startCell)) < t.pitch() && Math.abs(m.worldZ(m.startCell)) < t.pitch(), "start at 0,0");
                int far = -1;
                // Arena cells, and only those, have a negative distance, meaning unreachable; far
                // keeps the greatest distance among dead ends outside rooms.
                for (int i = 0; i < m.n * m.n; i++) {
                    boolean arena = m.special(i) == MazeLayout.SP_ARENA;
                    assertEquals(arena, m.distStart(i) < 0, t + " cell " + i + " reachable unless arena");
                    if (!arena && m.room(i) < 0 && m.degree(i) == 1) far = Math.max(far, m.distStart(i));
                }
                assertEquals(1, m.degree(m.keyCell), t + " key in a dead end");
                assertEquals(far, m.distStart(m.keyCell), t + " key farthest");
                for (int a : m.altarCells) {
                    // An altar's distance is taken as a share of the farthest one; for example, 8
                    // out of 40 gives 0.2, which lies inside the band 0.10 to 0.45.
                    double f = m.distStart(a) / (double) far;
                    assertTrue(f >= 0.10 && f <= 0.45, t + " altar band " + f);
                    assertEquals(MazeLayout.SP_ALTAR, m.special(a));
                }
                assertEquals(t == Theme.FLESH, m.arenaCenter() != null);
            }
            // The seed comes from the Dark level through mazeSeed, which makes it the same seed
            // the layouts above were built from.
            long seed = LabyrinthChunkGenerator.mazeSeed(w.server.m_129880_(Theme.DARK.dimension()).m_7726_().m_214994_());
            MazeLayout dark = MazeLayout.get(Theme.DARK, seed), foundry = MazeLayout.get(Theme.FOUNDRY, seed);
            MazeLayout other = MazeLayout.get(Theme.DARK, seed + 1);
            // The same seed must give different mazes for two themes, and seed plus one a
            // different Dark maze.
            assertNotEquals(openBits(dark), openBits(foundry), "themes differ on one seed");
            assertNotEquals(openBits(dark), openBits(other), "seeds differ");
        }
    }

    /** The data pack's five labyrinth levels are built each by its generator and theme from the layout (walls, pillars, open corridors, sealed floor). */
    @Test
    void chunksBuiltFromLayout() {
        try (TestWorld w = TestWorld.open(world)) {
            for (Theme t : Theme.values()) {
                ServerLevel level = w.server.m_129880_(t.dimension());
                assertNotNull(level, t.id);
                LabyrinthChunkGenerator g = assertInstanceOf(LabyrinthChunkGenerator.class, level.m_7726_().m_8481_());
                assertSame(t, g.theme());
                MazeLayout m = LabyrinthChunkGenerator.layout(level, t);
                int walls = 0, opens = 0, vents = 0;
                // Checks the 7 by 7 cells around the middle of the maze.
                for (int dz = -3; dz <= 3; dz++) for (int dx = -3; dx <= 3; dx++) {
                    int i = m.idx(m.n / 2 + dx, m.n / 2 + dz);
                    // x0, z0 is the cell's corner on the pitch grid, where a pillar stands unless
                    // the cell is part of a room.
                    int x0 = t.origin() + m.cx(i) * t.pitch(), z0 = t.origin() + m.cz(i) * t.pitch();
                    assertTrue(!level.m_8055_(new BlockPos(x0, 50, z0)).m_60795_() || m.room(i) >= 0, t + " pillar");
                    // A plain cell that is not webbed must have air at its centre at y 50.
                    if (m.special(i) == MazeLayout.SP_NONE && !m.webbed(i)) assertTrue(level.m_8055_(new BlockPos(m.worldX(i), 50, m.worldZ(i))).m_60795_(), t + " corridor air " + i);
                    // sealed under the floor, save for the glowing magma under a Foundry vent
                    BlockPos under = new BlockPos(m.worldX(i), 47, m.worldZ(i));
                    // A vent is recognised by the block at y 48; only then may the block below it
                    // be the glowing one rather than the sealing one.
                    boolean vent = level.m_8055_(under.m_7494_()).m_60713_(ModBlocks.VENT.get());
                    if (vent) vents++;
                    assertSame(vent ? Blocks.f_50450_ : Blocks.f_50752_, level.m_8055_(under).m_60734_());
                    MazeLayout.Edge e = m.edge(i, 0);
                    // The wall block for edge 0 lies at the cell's centre x on the corner line z0.
                    BlockPos wall = new BlockPos(m.worldX(i), 50, z0);
                    if (e == MazeLayout.Edge.WALL) { walls++; assertTrue(!level.m_8055_(wall).m_60795_(), t + " wall at " + wall); }
                    if (e == MazeLayout.Edge.OPEN && m.room(i) < 0) { opens++; assertTrue(level.m_8055_(wall).m_60795_(), t + " open at " + wall); }
                }
                // More than 3 walls and more than 3 openings among the 49 cells show that both
                // checks really ran.
                assertTrue(walls > 3 && opens > 3, t + " walls " + walls + " opens " + opens);
                if (t == Theme.FOUNDRY) assertTrue(vents > 0, "vents in the Foundry");
            }
        }
    }

    /** Data pack: both Red Rift levels are built by the rift's generator; the first holds the clearing (crying obsidian heart, ring of bone). */
    @Test
    void redRiftLevelsFromDataPack() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerLevel rift = w.server.m_129880_(RedRiftTravel.DIM);
            assertInstanceOf(RedRiftChunkGenerator.class, rift.m_7726_().m_8481_());
            assertInstanceOf(RedRiftChunkGenerator.class, w.server.m_129880_(RedRiftTravel.DIM2).m_7726_().m_8481_());
            // The clearing's heart is at 24, 63, 48, and 28, 63, 48 lies 4 blocks along x on the
            // ring.
            assertSame(Blocks.f_50723_, rift.m_8055_(new BlockPos(24, 63, 48)).m_60734_(), "clearing centre");
            assertSame(Blocks.f_50453_, rift.m_8055_(new BlockPos(28, 63, 48)).m_60734_(), "ring of bone");
        }
    }

    /** Every theme's hidden cell holds a chest the builder filled: torches, a pendulum or map sheet, and a lore page. */
    @Test
    void secretChestsFilled() {
        try (TestWorld w = TestWorld.open(world)) {
            for (Theme t : Theme.values()) {
                ServerLevel level = w.server.m_129880_(t.dimension());
                MazeLayout m = LabyrinthChunkGenerator.layout(level, t);
                int secret = 0;
                while (m.special(secret) != MazeLayout.SP_SECRET) secret++;
                ChestBlockEntity chest = null;
                // Searches a 5 by 5 area around the cell centre at y 49 and stops at the first
                // chest.
                for (int dx = -2; dx <= 2 && chest == null; dx++) for (int dz = -2; dz <= 2 && chest == null; dz++)
                    if (level.m_7702_(new BlockPos(m.worldX(secret) + dx, 49, m.worldZ(secret) + dz)) instanceof ChestBlockEntity c) chest = c;
                assertNotNull(chest, t + " secret chest");
                int torches = 0, found = 0;
                boolean guide = false, page = false;
                // Reads all 27 slots of a single chest.
                for (int s = 0; s < 27; s++) {
                    ItemStack st = chest.m_8020_(s);
                    if (st.m_41619_()) continue;
                    found++;
                    if (st.m_41720_() == Items.f_42000_) torches += st.getCount();
                    if (st.m_41720_() == ModItems.MAP_SHEET.get() || st.m_41720_() == ModItems.DOWSING_PENDULUM.get()) guide = true;
                    if (st.m_41720_() == Items.f_42615_) page = true;
                }
                // The torches must total 3 to 8 across all stacks, and there must be a guide item,
                // a page, and at least 4 non-empty stacks.
                assertTrue(torches >= 3 && torches <= 8 && guide && page && found >= 4, t + " loot " + torches + guide + page + found);
            }
        }
    }

    private static String openBits(MazeLayout m) {
        StringBuilder b = new StringBuilder();
        // Each cell's open value, offset from 'a', becomes one character, so equal strings mean
        // equal open arrays.
        for (int i = 0; i < m.n * m.n; i++) b.append((char) ('a' + m.open[i]));
        return b.toString();
    }
}
