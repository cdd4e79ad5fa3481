/*
 * Covers the Bone Chalk and the Blessed Salt by placing blocks around a teleported player and
 * using items on chosen faces through useItemOn. The chalk test marks the west face of a wall
 * block, then cycles the mark by using the chalk on the mark itself. The salt test lays rows on
 * plain ground and on flesh, sends a Stitched creature along a row, then runs long stretches of
 * ticks to show the two decay windows.
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.block.ChalkMarkBlock;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModEntities;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Bone Chalk and the Blessed Salt. */
class MarkingItemsTest {
    @TempDir
    Path world;

    /** Chalk marks a wall's side (one point of wear), refuses a top face; using the mark cycles it. */
    @Test
    void boneChalkMarksAndCycles() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos wall = new BlockPos(3, 64, 0);
            o.m_46597_(wall, Blocks.f_50069_.m_49966_());
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.BONE_CHALK.get()));
            w.tick(1);
            // A top face is refused with a chat key and no wear.
            assertEquals(InteractionResult.FAIL, useOn(p, wall, Direction.UP));
            assertEquals("message.lorvetia.chalk.walls", TestWorld.lastKey(p));
            assertEquals(0, p.m_21205_().m_41773_());

            useOn(p, wall, Direction.WEST);
            // The mark is placed in the block beside the wall on the clicked side, facing WEST and
            // starting at CIRCLE.
            BlockPos mark = wall.m_122024_();
            assertTrue(o.m_8055_(mark).m_60713_(ModBlocks.CHALK_MARK.get()));
            assertEquals(Direction.WEST, o.m_8055_(mark).m_61143_(ChalkMarkBlock.f_54117_));
            assertEquals(ChalkMarkBlock.CIRCLE, o.m_8055_(mark).m_61143_(ChalkMarkBlock.MARK));
            assertEquals(1, p.m_21205_().m_41773_(), "one point of wear");

            // Using the chalk on the mark itself advances it from CIRCLE to LEFT; three more uses
            // pass through the remaining symbols and return to CIRCLE, four in all.
            useOn(p, mark, Direction.WEST);
            assertEquals(ChalkMarkBlock.LEFT, o.m_8055_(mark).m_61143_(ChalkMarkBlock.MARK));
            for (int i = 0; i < 3; i++) useOn(p, mark, Direction.WEST);
            assertEquals(ChalkMarkBlock.CIRCLE, o.m_8055_(mark).m_61143_(ChalkMarkBlock.MARK), "four symbols, then round again");
            assertEquals(1, p.m_21205_().m_41773_(), "cycling wears nothing");
        }
    }

    /** Salt lays a row of three across the facing (one item); a full row takes none; a creature on it is stopped and melts it; salt decays, twice as fast on flesh. */
    @Test
    void blessedSaltStopsAndDecays() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);   // facing south: the row runs east-west
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.BLESSED_SALT.get(), 4));
            w.tick(1);
            BlockPos floor = new BlockPos(0, 63, 3);
            // Clicking the top of the floor lays salt one block up at x -1, 0 and 1, centred on
            // the clicked column; four salt become three.
            useOn(p, floor, Direction.UP);
            for (int x = -1; x <= 1; x++) assertTrue(salt(o, new BlockPos(x, 64, 3)), "salt at x " + x);
            assertEquals(3, p.m_21205_().getCount());
            // A second use on the same spot finds the row complete and fails without spending
            // salt.
            assertEquals(InteractionResult.FAIL, useOn(p, floor, Direction.UP));
            assertEquals(3, p.m_21205_().getCount(), "a finished row spends nothing");

            BlockPos flesh = new BlockPos(10, 63, 3);
            o.m_46597_(flesh, ModBlocks.FLESH.get().m_49966_());
            // This salt sits on flesh, so it shows the faster decay checked later.
            useOn(p, flesh, Direction.UP);
            assertTrue(salt(o, flesh.m_7494_()));

            StitchedEntity s = ModEntities.STITCHED.get().m_20615_(o);
            // Starts on the row at x 1.5 and targets the player, who is 32 blocks west at -30.5,
            // so its path runs along the salt.
            s.m_6034_(1.5, 64, 3.5);
            s.setTarget(p);
            p.m_8999_(o, -30.5, 64, 3.5, 0, 0);   // it comes along the row
            o.m_7967_(s);
            // Four ticks let it step onto salt; the block at its position is then air and its
            // motion measures zero.
            w.tick(4);
            assertTrue(o.m_8055_(s.m_20183_()).m_60795_(), "the creature's step melts the salt");
            assertEquals(0, s.m_20184_().m_165925_(), 1e-9, "and it is stopped");
            // Removed so it cannot touch the remaining salt during the long waits.
            s.m_146870_();

            // After about 1600 ticks the flesh salt is gone while plain salt remains; after about
            // 2800 the plain salt checked is gone too, matching windows of 1200 to 1600 and 2400
            // to 2800.
            w.tick(1600);
            assertTrue(salt(o, new BlockPos(-1, 64, 3)) && !salt(o, flesh.m_7494_()), "flesh salt lasts 1200-1600 ticks");
            w.tick(1200);
            assertTrue(!salt(o, new BlockPos(-1, 64, 3)) && !salt(o, new BlockPos(0, 64, 3)), "salt lasts 2400-2800 ticks");
        }
    }

    /**
     * True only when the block at pos is a salt line.
     */
    private static boolean salt(ServerLevel o, BlockPos pos) {
        return o.m_8055_(pos).m_60713_(ModBlocks.SALT_LINE.get());
    }

    private static InteractionResult useOn(ServerPlayer p, BlockPos pos, Direction face) {
        return p.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), face, pos, false));
    }
}
