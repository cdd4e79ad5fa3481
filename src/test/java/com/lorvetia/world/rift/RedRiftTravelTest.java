/*
 * Runs the whole route for a player holding the Closed Eye after the boss's defeat: into the Red
 * Rift from a lit overworld rift, through its open exit to the tower, then through the tower's
 * exit back to the overworld, where the ending plays. Director data is set directly, with no blots
 * and the Editor already down, and the Red Rift's exit is opened with RedRiftPages.openExit, so no
 * pages or fight are needed. The checks after return cover the recorded ending, the eye taken, the
 * book given, the red rifts put out and the last message.
 */
package com.lorvetia.world.rift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.block.RiftBlock;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In the Red Rift its open exit leads on to the tower, the tower's exit leads out, and with the Closed Eye the ending plays. */
class RedRiftTravelTest {
    @TempDir
    Path world;

    @Test
    void onToTheTowerThenOutToTheEnding() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            WorldHorrorData data = WorldHorrorData.get(w.server);
            // The rift at (40, 64, 40) is both placed as a lit red block and registered with
            // markRedLit, and it is the point passed to enter.
            data.markBossDefeated(0);
            BlockPos lit = new BlockPos(40, 64, 40);
            o.m_46597_(lit, ModBlocks.RIFT.get().m_49966_().m_61124_(RiftBlock.RED, true));
            data.markRedLit(Level.f_46428_, lit, 0);
            p.m_150109_().m_36054_(new ItemStack(ModItems.CLOSED_EYE.get()));

            RedRiftTravel.enter(p, lit);
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM), tower = w.server.m_129880_(RedRiftTravel.DIM2);
            RedRiftDirector.data(red).nextBlot = Long.MAX_VALUE;   // no blot on the way
            RedRiftDirector.data(tower).editorDown = true;          // the Editor already beaten: the tower's rift is back
            RedRiftPages.openExit(red);
            BlockPos exit = RedRiftLayout.riftPos();
            p.m_8999_(red, exit.m_123341_() + 0.5, exit.m_123342_(), exit.m_123343_() + 0.5, 0, 0);
            // After 200 ticks in the exit the player is still in the Red Rift, and by 300 ticks in
            // the tower, so the crossing happens between the two.
            w.tick(200);
            assertSame(red, p.m_9236_(), "no way on during the grace after arriving");
            w.tick(100);
            assertSame(tower, p.m_9236_(), "the red rift's exit leads to the tower");
            // The tower arrival is checked by its z only, 79.5.
            assertEquals(79.5, p.m_20189_(), 1e-6);
            assertTrue(said(p, "message.lorvetia.tower.goal"));
            BlockPos out = TowerBuilder.riftPos();
            assertTrue(tower.m_8055_(out).m_61143_(RiftBlock.RED), "the tower's exit is open");

            p.m_8999_(tower, out.m_123341_() + 0.5, out.m_123342_(), out.m_123343_() + 0.5, 0, 0);
            w.tick(300);
            assertSame(o, p.m_9236_(), "out of the tower to the overworld");
            assertTrue(data.ended(), "the ending is recorded");
            assertFalse(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(ModItems.CLOSED_EYE.get())), "the Closed Eye is given up");
            // The ending's book is identified by the author tag on an item of type f_42615_.
            assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42615_)
                    && s.m_41783_().m_128461_("author").equals("O Vigilante")), "the second ending's book");
            // The lit rift block loses its RED property and the record of red sites is emptied.
            assertFalse(o.m_8055_(lit).m_61143_(RiftBlock.RED), "the red rifts go out");
            assertTrue(data.redSites().isEmpty());
            assertTrue(said(p, "message.lorvetia.ending.close"));
            // The last message comes within 80 more ticks, and lastKey must be that one.
            w.tick(80);
            assertEquals("message.lorvetia.ending.done", TestWorld.lastKey(p), "the ending's last word");
        }
    }

    private static boolean said(ServerPlayer p, String key) {
        return p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains(key));
    }
}
