package com.lorvetia.world.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.block.RiftBlock;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.world.labyrinth.Theme;
import com.lorvetia.world.rift.RedRiftTravel;
import com.lorvetia.world.rift.TowerBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A red rift leads into the Red Rift through RedPortalEvent, and the way out leads back. */
class RedPortalTest {
    @TempDir
    Path world;

    /**
     * In the overworld, after the boss's defeat, a player standing in a red rift is taken to the Red Rift by
     * RiftBlockEntity -> RedPortal -> Entered -> RedRiftEvents -> RedRiftTravel (58 ticks later, and not within 200
     * ticks of the last entry), the rift kept as the return point; elsewhere (a labyrinth) the event is left alone and
     * the rift only whispers; the tower's red rift leads back beside the overworld rift, no ending without the Closed Eye.
     */
    @Test
    void redRiftLeadsInAndBack() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            WorldHorrorData data = WorldHorrorData.get(w.server);
            data.markBossDefeated(o.m_46467_());
            BlockPos rift = new BlockPos(40, 64, 40);
            o.m_46597_(rift, ModBlocks.RIFT.get().m_49966_().m_61124_(RiftBlock.RED, true));
            data.markRedLit(Level.f_46428_, rift, o.m_46467_());

            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            BlockPos labRift = new BlockPos(1000, 100, 0);
            lab.m_46597_(labRift.m_7495_(), Blocks.f_50069_.m_49966_());
            lab.m_46597_(labRift, ModBlocks.RIFT.get().m_49966_().m_61124_(RiftBlock.RED, true));
            p.m_8999_(lab, 1000.5, 100, 0.5, 0, 0);
            w.tick(10);
            assertEquals("message.lorvetia.red_portal.silent", TestWorld.lastKey(p), "outside the overworld and the rift the event goes on");
            w.tick(70);
            assertSame(lab, p.m_9236_());

            p.m_8999_(o, 40.5, 64, 40.5, 0, 0);
            w.tick(100);
            assertSame(o, p.m_9236_(), "each entry costs the player 200 ticks before the next");
            w.tick(100);
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            assertSame(red, p.m_9236_());
            assertEquals(28.5, p.m_20185_(), 1e-6);
            assertEquals(48.5, p.m_20189_(), 1e-6);
            assertEquals("rift.lorvetia.red.arrive", TestWorld.lastKey(p));
            assertEquals("minecraft:overworld", PlayerHorror.of(p).raw().m_128461_("redRetDim"));

            ServerLevel tower = w.server.m_129880_(RedRiftTravel.DIM2);
            BlockPos exit = TowerBuilder.riftPos();
            RedRiftTravel.enterTower(p);
            com.lorvetia.world.rift.RedRiftTvs.openExit(tower);   // as the Editor's defeat leaves it
            p.m_8999_(tower, exit.m_123341_() + 0.5, exit.m_123342_(), exit.m_123343_() + 0.5, 0, 0);
            w.tick(300);
            assertSame(o, p.m_9236_(), "out of the tower, back to the overworld");
            assertEquals(3, Math.max(Math.abs(p.m_146903_() - 40), Math.abs(p.m_146907_() - 40)), "beside the rift: " + p.m_20183_());
            assertEquals("message.lorvetia.ending.no_eye", TestWorld.lastKey(p));
            assertFalse(data.ended());
            w.tick(100);
            assertSame(o, p.m_9236_(), "no bounce back into the rift");
        }
    }
}
