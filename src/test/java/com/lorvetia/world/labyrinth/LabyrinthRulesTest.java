/*
 * Checks the labyrinth's breaking and building rules and the TempBlocks timer in the Galleries
 * dimension. The first test tries a break, a placement, a banned item and an explosion near the
 * start cell, then repeats a break in creative mode and in the overworld, where nothing is
 * refused. The second test places two temporary blocks for 60 ticks and advances time in steps of
 * 50, 30 and 21. Each step shows one restore condition apart from the others: before the time is
 * up, with the player standing in the spot, and with the spot changed since.
 */
package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** No breaking or building but the tags, and temporary blocks restore themselves. */
class LabyrinthRulesTest {
    @TempDir
    Path world;

    /** The maze's walls hold against hands and blasts, tagged blocks (cobweb) give way; no building but the tag, no fire; creative is free; the overworld is not ruled. */
    @Test
    void wallsHoldButTagsGive() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            // worldX and worldZ give the start cell's open column; its floor is the block below,
            // at y 48.
            int x = m.worldX(m.startCell), z = m.worldZ(m.startCell);
            p.m_8999_(lab, x + 0.5, 49, z + 0.5, 0, 0);
            BlockPos floor = new BlockPos(x, 48, z), web = new BlockPos(x + 1, 49, z);
            Block floorBlock = lab.m_8055_(floor).m_60734_();
            // A cobweb one block east of the player is the tagged block that must give way.
            lab.m_46597_(web, Blocks.f_50033_.m_49966_());
            w.tick(61);
            // The refusal is checked twice: destroyBlock returns false, and the floor's block must
            // be unchanged.
            assertFalse(p.gameMode.destroyBlock(floor));
            assertSame(floorBlock, lab.m_8055_(floor).m_60734_());
            assertTrue(p.gameMode.destroyBlock(web));
            assertTrue(lab.m_8055_(web).m_60795_());

            // above is the spot that a placement on the top face of the floor block one south
            // would fill.
            BlockPos above = floor.m_7494_().m_7918_(0, 0, 1);
            // The watching_stone item is found by its registry path among ModItems.BLOCK_ITEMS;
            // orElseThrow fails the test if it is missing.
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.BLOCK_ITEMS.stream()
                    .filter(r -> r.getId().m_135815_().equals("watching_stone")).findFirst().orElseThrow().get()));
            p.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(floor.m_7918_(0, 0, 1)), Direction.UP, floor.m_7918_(0, 0, 1), false));
            assertTrue(lab.m_8055_(above).m_60795_(), "no building");
            assertTrue(said(p, "message.lorvetia.no_build"));
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
            // The held item is used on the floor's top face; the banned_item message and the empty
            // block above show the use was refused.
            p.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
            assertTrue(said(p, "message.lorvetia.banned_item"));
            assertTrue(lab.m_8055_(floor.m_7494_()).m_60795_(), "no fire");

            lab.m_46597_(web, Blocks.f_50033_.m_49966_());
            // A power-3 blast at the player's cell; afterwards the floor must be the same block
            // and the web placed again must be gone.
            lab.explode(null, x + 0.5, 49.5, z + 0.5, 3f);
            assertSame(floorBlock, lab.m_8055_(floor).m_60734_(), "a blast leaves the maze");
            assertTrue(lab.m_8055_(web).m_60795_(), "but takes the tagged web");

            // Creative mode lasts only for this break, and survival is restored before the
            // overworld check, so that result does not come from creative.
            p.gameMode.changeGameModeInternal("creative");
            assertTrue(p.gameMode.destroyBlock(floor), "creative breaks anything");
            p.gameMode.changeGameModeInternal("survival");
            p.m_8999_(w.overworld(), 0.5, 64, 0.5, 0, 0);
            assertTrue(p.gameMode.destroyBlock(new BlockPos(3, 63, 3)), "the overworld is not ruled");
        }
    }

    /** A temporary block comes back when its time is up (the level's tick); not over a player standing in it; not over a block changed since. */
    @Test
    void tempBlocksRestore() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            int s = m.startCell;
            // pillar is the cell's corner at origin + cx * 4 and origin + cz * 4, a wall as the
            // next assertion confirms; open is the cell's floor column at y 49.
            BlockPos pillar = new BlockPos(Theme.GALLERIES.origin() + m.cx(s) * 4, 49, Theme.GALLERIES.origin() + m.cz(s) * 4);
            BlockPos open = new BlockPos(m.worldX(s), 49, m.worldZ(s));
            BlockState wall = lab.m_8055_(pillar);
            assertFalse(wall.m_60795_());
            // Placing air over the pillar for 60 ticks succeeds; a second place at the same spot
            // returns false while the first is pending.
            assertTrue(TempBlocks.place(lab, pillar, Blocks.f_50016_.m_49966_(), 60));
            assertFalse(TempBlocks.place(lab, pillar, Blocks.f_50069_.m_49966_(), 60), "no stacking");
            // Stone placed at open is to be undone later unless the spot changes first.
            assertTrue(TempBlocks.place(lab, open, Blocks.f_50069_.m_49966_(), 60));
            assertTrue(lab.m_8055_(pillar).m_60795_());
            // Changing open to a cobweb before its time is up should make the restore leave it
            // alone.
            lab.m_46597_(open, Blocks.f_50033_.m_49966_());
            p.m_8999_(lab, pillar.m_123341_() + 0.5, 49, pillar.m_123343_() + 0.5, 0, 0);
            // After 50 of the 60 ticks, the pillar is still gone.
            w.tick(50);
            assertTrue(lab.m_8055_(pillar).m_60795_(), "not before its time");
            // At 80 ticks the time is up, but the player standing in the spot keeps it empty.
            w.tick(30);
            assertTrue(lab.m_8055_(pillar).m_60795_(), "not over the player");
            assertSame(Blocks.f_50033_, lab.m_8055_(open).m_60734_(), "a changed block stays");
            p.m_8999_(lab, open.m_123341_() + 0.5, 49, open.m_123343_() + 0.5, 0, 0);
            // With the player moved away, 21 more ticks restore the exact saved pillar state, and
            // a count of 0 shows both entries, open's included, are gone.
            w.tick(21);
            assertSame(wall, lab.m_8055_(pillar));
            assertSame(0, TempBlocks.count(lab));
        }
    }

    private static boolean said(ServerPlayer p, String key) {
        return p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains(key));
    }
}
