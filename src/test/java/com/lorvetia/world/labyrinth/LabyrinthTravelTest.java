/*
 * Tests LabyrinthTravel's entry, theme change and exit paths, checking the dimension, position,
 * saved return point and inventory kit after each move. PlayerHorror.of reads the player's stored
 * data; the tests set it through setDeepest and save before travel, and read it again after travel
 * to see what was stored. Keys are placed and used through useKey, which waits fixed tick counts.
 * Exits go through leave, which uses the Pale Eye item and waits 51 ticks.
 */
package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where the travel code puts the player, what it keeps and what it hands out. */
class LabyrinthTravelTest {
    @TempDir
    Path world;

    /** A rift leads to the deepest level reached, at its start cell; the return point is kept; other levels' tools go, the level's tool takes slot 0. */
    @Test
    void riftEntersDeepestWithKit() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            PlayerHorror h = PlayerHorror.of(p);
            // With deepest set to 3, the rift is expected to lead to the Archive.
            h.setDeepest(3);
            h.save();
            Inventory inv = p.m_150109_();
            // Slot 0 holds a vanilla stack that the kit must move, not destroy, and slot 5 holds 4
            // slate pebbles that must be removed.
            inv.f_35974_.set(0, new ItemStack(Items.f_42000_));
            inv.f_35974_.set(5, new ItemStack(ModItems.SLATE_PEBBLE.get(), 4));
            o.m_46597_(new BlockPos(8, 64, 8), ModBlocks.RIFT.get().m_49966_());
            // The player stands at z 9.6, just south of the rift at 8, 64, 8, and 70 ticks pass
            // for the rift to act; 8.5 and 9.6 come back as the saved return point.
            p.m_8999_(o, 8.5, 64, 9.6, 0, 0);
            w.tick(70);
            assertSame(Theme.ARCHIVE.dimension(), dim(p));
            MazeLayout m = LabyrinthChunkGenerator.layout((ServerLevel) p.m_9236_(), Theme.ARCHIVE);
            // cellAt maps the player's x and z back to a cell, which must be the start cell, with
            // the feet at y 49.
            assertEquals(m.startCell, m.cellAt(p.m_20185_(), p.m_20189_()));
            assertEquals(49.0, p.m_20186_());
            h = PlayerHorror.of(p);
            assertEquals(3, h.deepest());
            assertEquals("minecraft:overworld", h.returnDim());
            assertEquals(8.5, h.retX());
            assertEquals(9.6, h.retZ());
            assertSame(ModItems.BINDER_SHEARS.get(), inv.f_35974_.get(0).m_41720_());
            // A damage value of 0 means the shears handed out are new.
            assertEquals(0, inv.f_35974_.get(0).m_41773_(), "the kit's tool is whole");
            assertEquals(0, count(inv, ModItems.SLATE_PEBBLE.get()), "the Galleries' pebbles are dust");
            assertEquals(1, count(inv, Items.f_42000_), "slot 0's stack moved, not lost");
            assertTrue(said(p, "message.lorvetia.kit.dust"));
            // No bone chalk is given, because this arrival is not the first in the Galleries.
            assertFalse(count(inv, ModItems.BONE_CHALK.get()) > 0, "chalk only on the first arrival in the Galleries");
        }
    }

    /** The Dark's key leads to the Archive (deeper, return point kept, lantern and oil gone); the Flesh key leads to the arena, tools kept. */
    @Test
    void keysAdvanceToNextThemeAndArena() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_8999_(w.overworld(), -20.5, 64, 30.5, 0, 0);
            // Entering the Dark straight from the overworld saves -20.5, 64, 30.5 as the return
            // point.
            LabyrinthTravel.enter(p, Theme.DARK);
            Inventory inv = p.m_150109_();
            assertSame(ModItems.VIGIL_LANTERN.get(), inv.f_35974_.get(0).m_41720_());
            assertEquals(1, count(inv, ModItems.OIL_FLASK.get()));
            // The mirror key moves the player on to the Archive and raises deepest to 3; retX
            // staying at -20.5 shows a key does not overwrite the outside return point.
            useKey(w, p, ModBlocks.KEY_MIRROR.get().m_49966_());
            assertSame(Theme.ARCHIVE.dimension(), dim(p));
            assertEquals(3, PlayerHorror.of(p).deepest());
            assertEquals(-20.5, PlayerHorror.of(p).retX(), "the way back is where they came from outside");
            assertEquals(0, count(inv, ModItems.VIGIL_LANTERN.get()) + count(inv, ModItems.OIL_FLASK.get()));
            assertSame(ModItems.BINDER_SHEARS.get(), inv.f_35974_.get(0).m_41720_());

            // enter swaps the kit again: needle and thread replace the shears in slot 0.
            LabyrinthTravel.enter(p, Theme.FLESH);
            assertSame(ModItems.NEEDLE_THREAD.get(), inv.f_35974_.get(0).m_41720_());
            useKey(w, p, ModBlocks.KEY_CORD.get().m_49966_());
            ServerLevel flesh = w.server.m_129880_(Theme.FLESH.dimension());
            assertSame(flesh, p.m_9236_());
            BlockPos c = LabyrinthTravel.arenaCenter(flesh);
            MazeLayout m = LabyrinthChunkGenerator.layout(flesh, Theme.FLESH);
            // The arena radius comes from a new LabyrinthBuilder over the same layout; the player
            // lands at the centre's x and r - 3 blocks south of it, so r = 10 would put them at z
            // = c + 7.5.
            int r = new LabyrinthBuilder(m).arenaRadius();
            assertEquals(c.m_123341_() + 0.5, p.m_20185_());
            assertEquals(c.m_123343_() + r - 3 + 0.5, p.m_20189_());
            // The landing cell must carry the SP_ARENA special, and deepest becomes 5.
            assertEquals(MazeLayout.SP_ARENA, m.special(m.cellAt(p.m_20185_(), p.m_20189_())));
            assertSame(ModItems.NEEDLE_THREAD.get(), inv.f_35974_.get(0).m_41720_(), "the arena keeps the kit");
            assertEquals(5, PlayerHorror.of(p).deepest());
        }
    }

    /** Leaving (Pale Eye) returns to the saved point; a point since built over gives the top of that column; with no point, the world spawn. */
    @Test
    void leavingFindsTheWayBack() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            p.m_8999_(o, 40.5, 64, -12.5, 0, 0);
            // Entering from 40.5, 64, -12.5 stores that point, and leaving puts the player back
            // there exactly.
            LabyrinthTravel.enter(p, Theme.GALLERIES);
            leave(w, p);
            assertEquals(Level.f_46428_, dim(p));
            assertEquals(40.5, p.m_20185_());
            assertEquals(64.0, p.m_20186_());
            assertEquals(-12.5, p.m_20189_());

            LabyrinthTravel.enter(p, Theme.GALLERIES);
            // Stone fills y 64 to 66 in column 40, -13, the block holding the return point, so the
            // exit lands at 67, on top of it.
            for (int y = 64; y < 67; y++) o.m_46597_(new BlockPos(40, y, -13), Blocks.f_50069_.m_49966_());
            leave(w, p);
            assertEquals(67.0, p.m_20186_(), "on top of what was built there");

            LabyrinthTravel.enter(p, Theme.GALLERIES);
            // Removing the persisted tag from the player's data erases the return point, as
            // hasReturnPoint confirms; leaving then uses the block centre of the overworld spawn.
            p.getPersistentData().m_128473_(net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG);
            assertFalse(PlayerHorror.of(p).hasReturnPoint());
            leave(w, p);
            BlockPos spawn = o.m_220360_();
            assertEquals(Level.f_46428_, dim(p));
            assertEquals(spawn.m_123341_() + 0.5, p.m_20185_());
            assertEquals(spawn.m_123343_() + 0.5, p.m_20189_());

            // out by the Pale Eye before a completed labyrinth's pull: he is left where he went
            LabyrinthTravel.enter(p, Theme.GALLERIES);
            // After markCompleted and leaving, the player stands at 80.5, 64, 80.5, and 70 ticks
            // must leave x unchanged.
            LabyrinthTravel.markCompleted(p);
            leave(w, p);
            p.m_8999_(o, 80.5, 64, 80.5, 0, 0);
            w.tick(70);
            assertEquals(80.5, p.m_20185_(), "not pulled once out");
        }
    }

    private static void leave(TestWorld w, ServerPlayer p) {
        // Slot 0 is overwritten with a Pale Eye and used; the labyrinth message is checked, and 51
        // ticks pass for the exit to happen.
        p.m_150109_().f_35974_.set(0, new ItemStack(ModItems.PALE_EYE.get()));
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertTrue(said(p, "message.lorvetia.pale_eye.labyrinth"));
        w.tick(51);
    }

    /** The level's key is set on a stone floor next to the player and used; 75 ticks later the key acts. */
    private static void useKey(TestWorld w, ServerPlayer p, net.minecraft.world.level.block.state.BlockState key) {
        // The key goes one block east of the player, on a stone floor; 101 ticks pass before the
        // use and 76 after, one more than the key's delay.
        ServerLevel level = (ServerLevel) p.m_9236_();
        BlockPos at = p.m_20183_().m_7918_(1, 0, 0);
        level.m_46597_(at.m_7495_(), Blocks.f_50069_.m_49966_());
        level.m_46597_(at, key);
        w.tick(101);
        TestWorld.use(p, at);
        w.tick(76);
    }

    private static ResourceKey<Level> dim(ServerPlayer p) {
        return p.m_9236_().m_46472_();
    }

    /**
     * Sums stack counts for item across inv.f_35974_, the same list the tests index by slot.
     */
    private static int count(Inventory inv, Item item) {
        int n = 0;
        for (ItemStack s : inv.f_35974_) if (s.m_150930_(item)) n += s.getCount();
        return n;
    }

    private static boolean said(ServerPlayer p, String key) {
        return p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains(key));
    }
}
