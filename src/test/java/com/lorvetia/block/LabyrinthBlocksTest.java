package com.lorvetia.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.world.labyrinth.LabyrinthTravel;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The blocks that move players into, through and out of the labyrinth (where the player ends up). */
class LabyrinthBlocksTest {
    @TempDir
    Path world;

    /** Stepping into a rift takes the player to the first level about 60 ticks later; after the boss it sends nowhere. */
    @Test
    void riftTakesPlayerIn() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos rift = new BlockPos(8, 64, 8);
            o.m_46597_(rift, ModBlocks.RIFT.get().m_49966_());
            p.m_8999_(o, 8.5, 64, 9.6, 0, 0);
            w.tick(50);
            assertSame(Level.f_46428_, dim(p), "still crossing");
            w.tick(20);
            assertSame(Theme.GALLERIES.dimension(), dim(p));
            assertEquals(49.0, p.m_20186_());

            WorldHorrorData.get(w.server).markBossDefeated(o.m_46467_());
            p.m_8999_(o, 8.5, 64, 9.6, 0, 0);
            w.tick(400);
            assertSame(Level.f_46428_, dim(p), "after the boss a rift sends nowhere");
        }
    }

    /** The level's own key shows three memories, then moves the player to the next level; another level's key sleeps. */
    @Test
    void keyShowsMemoriesThenNextLevel() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            BlockPos own = place(lab, new BlockPos(1400, 100, 0), ModBlocks.KEY_RELIQUARY.get());
            BlockPos other = place(lab, new BlockPos(1402, 100, 0), ModBlocks.KEY_MIRROR.get());
            p.m_8999_(lab, 1401.5, 100, 2.5, 0, 0);
            w.tick(120);
            TestWorld.use(p, other);
            assertEquals(1, said(p, "key.dormant"));
            TestWorld.use(p, own);
            w.tick(70);
            assertEquals(3, said(p, "key.lorvetia.1.memory."));
            assertSame(Theme.GALLERIES.dimension(), dim(p));
            w.tick(5);
            assertSame(Theme.DARK.dimension(), dim(p));
        }
    }

    /** An altar pulls the player to the next level after 55 ticks; outside a labyrinth it does nothing. */
    @Test
    void altarJumpsToNextLevel() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            BlockPos at = new BlockPos(1500, 100, 0);
            ServerLevel o = w.overworld();
            BlockPos still = place(o, new BlockPos(12, 64, 12), ModBlocks.MEMORY_ALTAR.get());
            w.tick(1);
            TestWorld.use(p, still);
            assertEquals(0, said(p, "altar.pull"));
            ServerLevel lab = w.server.m_129880_(Theme.ARCHIVE.dimension());
            place(lab, at, ModBlocks.MEMORY_ALTAR.get());
            p.m_8999_(lab, 1501.5, 100, 2.5, 0, 0);
            w.tick(200);
            TestWorld.use(p, at);
            w.tick(54);
            assertSame(Theme.ARCHIVE.dimension(), dim(p));
            w.tick(1);
            assertSame(Theme.FOUNDRY.dimension(), dim(p));
        }
    }

    /** Last Light is sealed until the boss falls, then returns the player to where they entered; in the overworld it only speaks. */
    @Test
    void lastLightLeavesAfterTheBoss() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos ow = place(o, new BlockPos(-6, 64, 4), ModBlocks.LAST_LIGHT.get());
            w.tick(1);
            TestWorld.use(p, ow);
            assertEquals(1, said(p, "last_light.overworld"));
            p.m_8999_(o, -20.5, 64, 30.5, 0, 0);
            LabyrinthTravel.enter(p, Theme.FLESH);
            ServerLevel lab = w.server.m_129880_(Theme.FLESH.dimension());
            BlockPos ll = place(lab, p.m_20183_().m_7918_(2, 0, 0), ModBlocks.LAST_LIGHT.get());
            TestWorld.use(p, ll);
            assertEquals(1, said(p, "last_light.sealed"));
            assertSame(Theme.FLESH.dimension(), dim(p));
            WorldHorrorData.get(w.server).markBossDefeated(o.m_46467_());
            TestWorld.use(p, ll);
            assertSame(Level.f_46428_, dim(p));
            assertEquals(-20.5, p.m_20185_());
            assertEquals(30.5, p.m_20189_());
        }
    }

    private static ResourceKey<Level> dim(ServerPlayer p) {
        return p.m_9236_().m_46472_();
    }

    /** Places the block on a stone floor. */
    private static BlockPos place(ServerLevel level, BlockPos pos, Block block) {
        AlarmBlocksTest.floor(level, pos.m_7495_(), Blocks.f_50069_);
        level.m_46597_(pos, block.m_49966_());
        return pos;
    }

    private static int said(ServerPlayer p, String key) {
        return (int) p.messagesInternal().stream().filter(m -> m.text().getString().contains(key)).count();
    }
}
