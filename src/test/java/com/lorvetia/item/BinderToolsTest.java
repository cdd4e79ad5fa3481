/*
 * Exercises the Binder's Shears and the Needle & Thread by placing blocks near a teleported player
 * and calling useItemOn with a hit aimed at each target's centre. The shears test fills a 3 × 3 ×
 * 2 box with cobwebs, adds one separate web, and checks how many are cut and how much wear a
 * single use adds. The needle test places one shut and one open flesh eye, then checks the SEWN
 * and OPEN properties, the chat key and the wear after each use; sneaking changes how the open eye
 * responds.
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.block.FleshEyeBlock;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Binder's Shears and the Needle & Thread. */
class BinderToolsTest {
    @TempDir
    Path world;

    /** The shears clear the cobwebs touching the clicked one, 12 at most, for one point of wear; a web apart stays. */
    @Test
    void shearsClearTouchingWebs() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.BINDER_SHEARS.get()));
            BlockPos c = new BlockPos(0, 65, 4);
            // x and y run from -1 to 1 and z from 0 to 1 around c, giving 3 × 3 × 2 = 18 webs,
            // each touching c or another web in the box.
            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    for (int z = 0; z <= 1; z++) o.m_46597_(c.m_7918_(x, y, z), Blocks.f_50033_.m_49966_());
            // Three blocks east of c lies two blocks beyond the box's edge at x + 1, so no chain
            // of touching webs reaches it.
            BlockPos apart = c.m_7918_(3, 0, 0);
            o.m_46597_(apart, Blocks.f_50033_.m_49966_());
            w.tick(1);
            // A use on a block that is not a web returns PASS and, as the next line checks, adds
            // no wear.
            assertEquals(InteractionResult.PASS, useOn(p, c.m_6625_(2)), "not a web: nothing cut");
            assertEquals(0, p.m_21205_().m_41773_());
            useOn(p, c);
            assertTrue(o.m_8055_(c).m_60795_());
            // 18 placed minus the cap of 12 leaves 6 in the box; webs() counts only inside the
            // box, so the separate web is checked on its own.
            assertEquals(18 - 12, webs(o, c), "twelve webs cut at most");
            assertTrue(o.m_8055_(apart).m_60713_(Blocks.f_50033_), "a web that does not touch stays");
            assertEquals(1, p.m_21205_().m_41773_(), "one point of wear per use");
        }
    }

    /** The needle sews a shut eye (one point of wear); a sewn eye refuses it; an open eye is shut by a use unless sneaking, when it is sewn. */
    @Test
    void needleSewsAnEyeShut() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.NEEDLE_THREAD.get()));
            BlockPos shut = new BlockPos(0, 64, 3), open = new BlockPos(2, 64, 3);
            o.m_46597_(shut, ModBlocks.FLESH_EYE.get().m_49966_());
            o.m_46597_(open, ModBlocks.FLESH_EYE.get().m_49966_().m_61124_(FleshEyeBlock.OPEN, true));
            w.tick(1);
            // A use on the shut eye sews it, sends the sewn key and adds one point of wear.
            useOn(p, shut);
            assertTrue(o.m_8055_(shut).m_61143_(FleshEyeBlock.SEWN));
            assertEquals("message.lorvetia.sewn", TestWorld.lastKey(p));
            assertEquals(1, p.m_21205_().m_41773_());
            assertEquals(InteractionResult.FAIL, useOn(p, shut));
            assertEquals(1, p.m_21205_().m_41773_(), "an eye is sewn once");

            // Without sneaking, the open eye handles the use itself and shuts it, so the needle is
            // not applied and the wear stays at 1.
            useOn(p, open);
            BlockState s = o.m_8055_(open);
            assertTrue(!s.m_61143_(FleshEyeBlock.OPEN) && !s.m_61143_(FleshEyeBlock.SEWN), "the use shuts it, the needle is not reached");
            // Reopens the eye so the sneaking use starts from the same state as the plain one.
            o.m_46597_(open, s.m_61124_(FleshEyeBlock.OPEN, true));
            p.sneakInternal(true);
            useOn(p, open);
            s = o.m_8055_(open);
            assertTrue(s.m_61143_(FleshEyeBlock.SEWN));
            assertFalse(s.m_61143_(FleshEyeBlock.OPEN), "sewn shut");
            // Two eyes sewn at one point of wear each give 2; the failed use and the plain
            // shutting added nothing.
            assertEquals(2, p.m_21205_().m_41773_());
        }
    }

    /**
     * Counts webs in the same box that was filled: x and y from -1 to 1 around c, z from 0 to 1.
     */
    private static int webs(ServerLevel o, BlockPos c) {
        int n = 0;
        for (BlockPos q : BlockPos.m_121940_(c.m_7918_(-1, -1, 0), c.m_7918_(1, 1, 1))) if (o.m_8055_(q).m_60713_(Blocks.f_50033_)) n++;
        return n;
    }

    private static InteractionResult useOn(ServerPlayer p, BlockPos pos) {
        // Main hand, hit at the block's centre on the NORTH face; the returned result is what the
        // tests compare with PASS or FAIL.
        return p.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos, false));
    }
}
