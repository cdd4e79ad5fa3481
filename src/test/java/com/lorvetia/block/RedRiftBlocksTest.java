/*
 * Checks that a TV and a Rift Page react to use differently by dimension: in the overworld the TV
 * switches off silently and the page stays put, in the Red Rift the first page is collected, and
 * in the tower a lit TV is switched off and counted once. The player is moved with
 * RedRiftTravel.enter and then enterTower, so the page data is read from the Red Rift level before
 * the tower is entered. said counts the player's messages whose text contains a given key.
 */
package com.lorvetia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.world.rift.RedRiftDirector;
import com.lorvetia.world.rift.RedRiftTravel;
import com.lorvetia.world.rift.RedRiftTvs;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A TV turns off (counted in the tower only); a Rift Page is collected in the Red Rift only. */
class RedRiftBlocksTest {
    @TempDir
    Path world;

    @Test
    void tvTurnsOffAndPageIsCollected() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos tv = new BlockPos(3, 64, 3), page = new BlockPos(5, 64, 3);
            o.m_46597_(tv, ModBlocks.TV.get().m_49966_());
            o.m_46597_(page, ModBlocks.RIFT_PAGE.get().m_49966_());
            w.tick(1);
            TestWorld.use(p, tv);
            // Even in the overworld the use clears ON; the check on messages below shows that only
            // the messages and the counting are limited to the tower.
            assertFalse(o.m_8055_(tv).m_61143_(TvBlock.ON));
            TestWorld.use(p, page);
            assertEquals(ModBlocks.RIFT_PAGE.get(), o.m_8055_(page).m_60734_(), "no page is taken outside the Red Rift");
            // Summing both counts lets one zero prove that neither message was sent.
            assertEquals(0, said(p, "tv.off") + said(p, "red_rift.page"), "outside the tower a TV is just a TV");

            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            RedRiftDirector.Data d = RedRiftDirector.data(red);
            BlockPos first = BlockPos.m_122022_(d.pagePos[0]);
            assertEquals(ModBlocks.RIFT_PAGE.get(), red.m_8055_(first).m_60734_());
            TestWorld.use(p, first);
            assertTrue(red.m_8055_(first).m_60795_());
            // The mask is read from the Data object fetched before the use, so collecting the page
            // updates that same object rather than replacing it.
            assertEquals(1, d.pageMask);
            assertEquals(1, said(p, "red_rift.page"));

            RedRiftTravel.enterTower(p);
            ServerLevel tower = w.server.m_129880_(RedRiftTravel.DIM2);
            // The assertion just below requires the TV at spot index 2 to start lit in the tower.
            BlockPos spot = RedRiftTvs.spots().get(2).at();
            assertTrue(tower.m_8055_(spot).m_61143_(TvBlock.ON));
            TestWorld.use(p, spot);
            // The second use hits a TV that is already off; it must neither add to offCount nor
            // send another message.
            TestWorld.use(p, spot);
            assertFalse(tower.m_8055_(spot).m_61143_(TvBlock.ON));
            // offCount is asked of the tower level, so it counts TVs switched off in that
            // dimension.
            assertEquals(1, RedRiftTvs.offCount(tower));
            assertEquals(1, said(p, "tv.off"), "a TV already off is not counted again");
        }
    }

    private static int said(ServerPlayer p, String key) {
        return (int) p.messagesInternal().stream().filter(m -> m.text().getString().contains(key)).count();
    }
}
