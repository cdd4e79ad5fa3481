package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.client.ClientMoon;
import com.lorvetia.client.ClientProgress;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The labyrinth progress reaches the client (its fog and moon read it). */
class ProgressSyncTest {
    @TempDir
    Path world;

    /** Login sends nothing reached; entering sends depth and level; waking past 25 is told and eased into the fog's value; leaving keeps the depth (the moon reddens) and clears the level. */
    @Test
    void progressReachesTheClient() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(1);
            assertEquals(0, ClientProgress.deepest());
            assertEquals(0, ClientProgress.theme());
            p.m_8999_(w.overworld(), 0.5, 64, 0.5, 0, 0);
            LabyrinthTravel.enter(p, Theme.DARK);
            w.tick(1);
            assertEquals(2, ClientProgress.deepest());
            assertEquals(2, ClientProgress.theme());

            LabyrinthProgress.addAwakening(p, Theme.DARK, 30f);
            assertEquals(1, p.messagesInternal().stream().filter(m -> m.text().getString().contains("message.lorvetia.awake.25")).count());
            w.tick(100);
            assertEquals(0.3f, ClientProgress.awake(), 1e-4f);

            LabyrinthTravel.exit(p);
            w.tick(40);
            assertEquals(2, ClientProgress.deepest());
            assertEquals(0, ClientProgress.theme());
            assertEquals(3, ClientMoon.stage(), "depth 2 reddens the moon to stage 3");
            assertTrue(ClientProgress.awake() < 0.3f, "out of the labyrinth nothing wakes");
        }
    }
}
