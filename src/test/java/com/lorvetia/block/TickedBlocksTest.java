/*
 * Drives mod blocks through forced random ticks and through ordinary world ticks, then counts
 * ticks until a state flips so that the timing can be bounded. randomTick is shared with
 * AlarmBlocksTest and returns whether the block took the tick. Each test places a block, sets the
 * player's dimension and distance, and only then ticks, because the blocks react to where the
 * player is. Every random tick within a test draws from the one seeded source.
 */
package com.lorvetia.block;

import static com.lorvetia.block.AlarmBlocksTest.randomTick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Blocks driven by random and scheduled ticks. */
class TickedBlocksTest {
    @TempDir
    Path world;

    /**
     * Seed 1201 fixes the rolls, and JUnit makes a new test instance for each test method, so each
     * test starts from the same sequence.
     */
    private final RandomSource dice = RandomSource.m_216335_(1201);

    /** An eye opens for a near player only in the Flesh, shuts on its own, and a hit shuts it for good. */
    @Test
    void fleshEyeOpensAndShuts() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            BlockPos e = new BlockPos(1300, 100, 0);
            ServerLevel gal = w.server.m_129880_(Theme.GALLERIES.dimension());
            gal.m_46597_(e, ModBlocks.FLESH_EYE.get().m_49966_());
            p.m_8999_(gal, 1302.5, 100, 0.5, 0, 0);
            randomTick(gal, e, dice);
            // The player stands two blocks away, so the eye stays shut because of the dimension
            // and not because of distance.
            assertFalse(gal.m_8055_(e).m_61143_(FleshEyeBlock.OPEN), "shut outside the Flesh");

            ServerLevel flesh = w.server.m_129880_(Theme.FLESH.dimension());
            // Only the Flesh copy of the eye gets a stone floor under it.
            AlarmBlocksTest.floor(flesh, e.m_7495_(), Blocks.f_50069_);
            flesh.m_46597_(e, ModBlocks.FLESH_EYE.get().m_49966_());
            p.m_8999_(flesh, 1302.5, 100, 0.5, 0, 0);
            w.tick(1);
            randomTick(flesh, e, dice);
            assertTrue(flesh.m_8055_(e).m_61143_(FleshEyeBlock.OPEN));
            int open = 0;
            // The cap of 400 makes an eye that never shuts fail the range check instead of
            // hanging; at 20 ticks per second, 200 to 399 ticks is the 10 to 20 seconds in the
            // message.
            while (flesh.m_8055_(e).m_61143_(FleshEyeBlock.OPEN) && open < 400) { w.tick(1); open++; }
            assertTrue(open >= 200 && open < 400, "shuts on its own after 10-20 s: " + open);
            randomTick(flesh, e, dice);
            assertTrue(flesh.m_8055_(e).m_61143_(FleshEyeBlock.OPEN));
            // Breaking is the hit: the eye is not removed, only its OPEN state is cleared.
            p.gameMode.destroyBlock(e);
            assertEquals(ModBlocks.FLESH_EYE.get(), flesh.m_8055_(e).m_60734_(), "the eye is not broken");
            assertFalse(flesh.m_8055_(e).m_61143_(FleshEyeBlock.OPEN), "a hit shuts it");
            w.tick(20);
            // A random tick 20 ticks later, with the player still near, would reopen an unhit eye,
            // as happened just above; here it must stay shut.
            randomTick(flesh, e, dice);
            assertFalse(flesh.m_8055_(e).m_61143_(FleshEyeBlock.OPEN), "stays shut after a hit");
        }
    }

    /** A lit flicker lamp goes off on a random tick and relights within 61 ticks; a tower lamp flickers off and back. */
    @Test
    void lampsGoOffAndRelight() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos lamp = new BlockPos(5, 64, 5), tower = new BlockPos(7, 64, 5);
            o.m_46597_(lamp, ModBlocks.LAMP_OIL.get().m_49966_());
            o.m_46597_(tower, ModBlocks.TOWER_LAMP.get().m_49966_());
            int rolls = 0;
            // Up to 50 rolls until the lamp goes out; with the fixed seed this ends inside the
            // cap, and the count appears in the failure message.
            while (o.m_8055_(lamp).m_61143_(FlickerLampBlock.LIT) && rolls < 50) {
                randomTick(o, lamp, dice);
                rolls++;
            }
            assertFalse(o.m_8055_(lamp).m_61143_(FlickerLampBlock.LIT), "off after " + rolls + " random ticks");
            // A false return shows that the unlit state does not accept random ticks, so only
            // scheduled ticks can relight it.
            assertFalse(randomTick(o, lamp, dice), "an unlit lamp takes no random ticks");
            int off = 0;
            // The cap of 62 is one past the allowed 61, so an over-long wait fails the range check
            // instead of looping.
            while (!o.m_8055_(lamp).m_61143_(FlickerLampBlock.LIT) && off < 62) { w.tick(1); off++; }
            assertTrue(off >= 2 && off <= 61, "relit after " + off + " ticks");

            // flicker returns true when it turns a lit lamp off; on the now unlit lamp the second
            // call returns false and changes nothing.
            assertTrue(TowerLampBlock.flicker(o, tower, 0));
            assertFalse(o.m_8055_(tower).m_61143_(TowerLampBlock.LIT));
            assertFalse(TowerLampBlock.flicker(o, tower, 0), "an unlit lamp is left alone");
            // After one tick the lamp is still off; after the second it is lit, so it relights
            // exactly at the 2-tick minimum.
            w.tick(1);
            assertFalse(o.m_8055_(tower).m_61143_(TowerLampBlock.LIT));
            w.tick(1);
            assertTrue(o.m_8055_(tower).m_61143_(TowerLampBlock.LIT), "relit after the 2-tick minimum");
        }
    }

    /** A noose stays while a player is within 6 blocks and goes when nobody is near. */
    @Test
    void nooseGoesWhenNobodyNear() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos n = new BlockPos(20, 66, 20);
            o.m_46597_(n, ModBlocks.NOOSE_LOOP.get().m_49966_());
            // About four blocks east of the noose, inside the 6-block range, so the noose stays.
            p.m_8999_(o, 24.5, 64, 20.5, 0, 0);
            randomTick(o, n, dice);
            assertEquals(ModBlocks.NOOSE_LOOP.get(), o.m_8055_(n).m_60734_());
            // About seven blocks east, outside the range, so the next random tick removes the
            // noose.
            p.m_8999_(o, 27.5, 64, 20.5, 0, 0);
            randomTick(o, n, dice);
            assertTrue(o.m_8055_(n).m_60795_());
        }
    }
}
