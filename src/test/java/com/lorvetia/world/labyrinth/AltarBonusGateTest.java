package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.lorvetia.TestWorld;

import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bonus altars are decided once a world, from the levels not yet on disk. */
class AltarBonusGateTest {
    @TempDir
    Path world;

    /** At the first start a level already on disk (the Dark) gets no bonus altars, the new ones do, and the levels are built with that choice; a later start keeps it though every level is on disk by then. */
    @Test
    void bonusAltarsDecidedOnce() throws IOException {
        region("labyrinth_2");
        try (TestWorld w = TestWorld.open(world)) {
            check(w);
        }
        for (Theme t : Theme.values()) region("labyrinth_" + t.number);
        try (TestWorld w = TestWorld.open(world)) {
            check(w);
        }
    }

    private static void check(TestWorld w) {
        for (Theme t : Theme.values()) {
            boolean bonus = t != Theme.DARK;
            assertTrue(MazeLayout.hasBonusAltars(t) == bonus && MazeLayout.hasBonusAltars2(t) == bonus, t.id);
            ServerLevel level = w.server.m_129880_(t.dimension());
            long seed = LabyrinthChunkGenerator.mazeSeed(level.m_7726_().m_214994_());
            assertSame(MazeLayout.get(t, seed, bonus, bonus), LabyrinthChunkGenerator.layout(level, t));
        }
    }

    private void region(String dim) throws IOException {
        Path r = world.resolve("dimensions/lorvetia/" + dim + "/region");
        Files.createDirectories(r);
        Files.write(r.resolve("r.0.0.mca"), new byte[]{0});
    }
}
