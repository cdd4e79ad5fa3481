/*
 * Plays both exit conditions as a player would: using every page in the Red Rift, then in the
 * tower switching off every TV and defeating the Editor. The second test opens the same temp
 * directory twice to check that one used page, the four left and a lit overworld rift all survive
 * a restart. Block use goes through TestWorld.use, and messages are checked by key through said.
 */
package com.lorvetia.world.rift;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.block.RiftBlock;
import com.lorvetia.entity.rift.EditorEntity;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The fifth page opens the Red Rift's exit; with every TV off, the Editor's defeat opens the tower's exit. */
class RedRiftExitsTest {
    @TempDir
    Path world;

    @Test
    void pagesThenTvsAndEditorOpenTheExits() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ((LegacyRandomSource) p.m_217043_()).setSeed(3);
            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            RedRiftDirector.Data d = RedRiftDirector.data(red);
            BlockPos exit = RedRiftLayout.riftPos();
            // The closed-exit check runs before each use, so it shows the exit stays shut through
            // the first four pages; only after the loop is the exit expected open.
            for (int i = 0; i < RedRiftPages.TOTAL; i++) {
                assertFalse(red.m_8055_(exit).m_60713_(ModBlocks.RIFT.get()), "no exit before the fifth page");
                TestWorld.use(p, BlockPos.m_122022_(d.pagePos[i]));
            }
            assertTrue(RedRiftPages.exitOpen(red));
            assertTrue(red.m_8055_(exit).m_61143_(RiftBlock.RED), "the fifth page opens the red exit");
            assertTrue(said(p, "message.lorvetia.red_rift.open"));

            RedRiftTravel.enterTower(p);
            ServerLevel tower = w.server.m_129880_(RedRiftTravel.DIM2);
            List<EditorEntity> eds = new ArrayList<>();
            // Polls one tick at a time for up to 60 ticks until an Editor hunting this player is
            // inside the director's box; if none appears, eds.get(0) throws and the test fails.
            for (int t = 0; t < 60 && eds.isEmpty(); t++) {
                w.tick(1);
                eds.addAll(tower.m_6443_(EditorEntity.class, RedRiftDirector.box(), e -> e.isHunting(p.m_20148_())));
            }
            EditorEntity editor = eds.get(0);
            // Every spot from RedRiftTvs.spots() is used once; allOff then checks the tower's
            // state, and the exit must still be closed.
            for (RedRiftTvs.Spot s : RedRiftTvs.spots()) TestWorld.use(p, s.at());
            assertTrue(RedRiftTvs.allOff(tower));
            assertTrue(said(p, "message.lorvetia.tv.all_off"));
            BlockPos out = TowerBuilder.riftPos();
            assertFalse(tower.m_8055_(out).m_60713_(ModBlocks.RIFT.get()), "the TVs alone don't open it");

            // With health set to 1.5, a single hit is meant to bring him down; the hit must land
            // now that every TV is off.
            editor.m_21153_(1.5F);   // worn down
            assertTrue(p.attackInternal(editor), "with every TV off the Editor can be hurt");
            // 79 ticks leave the exit closed and two more open it, which pins the fall to about 80
            // ticks.
            w.tick(79);
            assertFalse(tower.m_8055_(out).m_60713_(ModBlocks.RIFT.get()), "he falls for 80 ticks");
            w.tick(2);
            assertTrue(tower.m_8055_(out).m_61143_(RiftBlock.RED), "his defeat opens the tower's red exit");
            assertTrue(RedRiftDirector.data(tower).editorDown);
            assertTrue(editor.m_213877_());
            assertTrue(said(p, "message.lorvetia.tower.open"));
        }
    }

    /** Across a restart: with one page collected, the four others and the lit overworld rift come back, and they open the exit. */
    @Test
    void pagesAndLitRiftComeBackAfterARestart() {
        // The same rift position is used in both worlds, so the second can check the block placed
        // before the restart.
        BlockPos rift = new BlockPos(40, 64, 40);
        long[] pages;
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.overworld().m_46597_(rift, ModBlocks.RIFT.get().m_49966_().m_61124_(RiftBlock.RED, true));
            RedRiftTravel.enter(p, rift);
            // The page positions are cloned so they remain usable after the first world is closed.
            pages = RedRiftDirector.data(w.server.m_129880_(RedRiftTravel.DIM)).pagePos.clone();
            TestWorld.use(p, BlockPos.m_122022_(pages[0]));
        }
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            assertTrue(w.overworld().m_8055_(rift).m_61143_(RiftBlock.RED), "the overworld rift is still lit");
            // Starts at 1 because page 0 was used before the restart; the four left opening the
            // exit means the first use was kept.
            for (int i = 1; i < RedRiftPages.TOTAL; i++) TestWorld.use(p, BlockPos.m_122022_(pages[i]));
            assertTrue(RedRiftPages.exitOpen(red), "the four pages left open the exit");
        }
    }

    /**
     * Any message whose text contains the key counts, including earlier ones, so the check does
     * not depend on message order.
     */
    private static boolean said(ServerPlayer p, String key) {
        return p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains(key));
    }
}
