package com.lorvetia.horror;

import static com.lorvetia.TestWorld.lastKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Under the leaves a rope comes down, catches the player at eye height and hoists him; three sneaks free him and it goes. */
class NooseTest {
    @Test
    void ropeCatchesHoistsAndLetsGo(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            ServerLevel l = w.overworld();
            l.m_46597_(new BlockPos(0, 69, 0), TestWorld.leaves()); // four above the player's head block
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0);
            w.tick(5);
            ((LegacyRandomSource) p.m_217043_()).setSeed(4240); // the 1-in-420 roll comes up
            NooseEvents.maybeStart(p, l);
            assertTrue(NooseEvents.active(p));
            w.tick(30);
            assertTrue(l.m_8055_(new BlockPos(0, 68, 0)).m_60713_(ModBlocks.NOOSE_ROPE.get()));
            assertTrue(l.m_8055_(new BlockPos(0, 67, 0)).m_60713_(ModBlocks.NOOSE_LOOP.get()), "lowered a block every 14 ticks");
            float health = p.m_21223_();
            w.tick(14); // the loop reaches eye height
            assertEquals("message.lorvetia.noose_caught", lastKey(p));
            w.tick(25);
            assertTrue(p.m_20186_() > 64.5, "hoisted: " + p.m_20186_());
            assertEquals(health - 1.5f, p.m_21223_(), 1e-4);
            for (int i = 0; i < 3; i++) { // three presses of Shift
                p.sneakInternal(true);
                w.tick(1);
                p.sneakInternal(false);
                w.tick(1);
            }
            assertEquals("message.lorvetia.noose_free", lastKey(p));
            w.tick(10);
            assertFalse(NooseEvents.active(p));
            for (int y = 66; y <= 68; y++) assertTrue(l.m_8055_(new BlockPos(0, y, 0)).m_60795_(), "rope gone at " + y);
        }
    }

    /** A rope still coming down when the server stops is gone from the world after the restart. */
    @Test
    void ropeLeftAtAStopIsGoneAfterTheRestart(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            w.overworld().m_46597_(new BlockPos(0, 69, 0), TestWorld.leaves());
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0);
            w.tick(5);
            assertTrue(NooseEvents.start(p, w.overworld()));
            w.tick(30);
            assertTrue(w.overworld().m_8055_(new BlockPos(0, 68, 0)).m_60713_(ModBlocks.NOOSE_ROPE.get()));
        }
        try (TestWorld w = TestWorld.open(dir)) {
            for (int y = 66; y <= 68; y++) assertTrue(w.overworld().m_8055_(new BlockPos(0, y, 0)).m_60795_(), "rope gone at " + y);
        }
    }
}
