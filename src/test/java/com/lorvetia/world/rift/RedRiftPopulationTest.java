/*
 * Enters the Red Rift with seeded randomness and checks what the director placed and spawned: five
 * pages with distinct variants and minimum distances, one scarecrow that appears only after the
 * player turns away from its post, one blot hunting the player, and every TV in the tower on. Both
 * the player's random source and the level's are set to seed 7, the level's only after entering.
 */
package com.lorvetia.world.rift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import com.lorvetia.TestWorld;
import com.lorvetia.block.RedRiftPageBlock;
import com.lorvetia.block.TvBlock;
import com.lorvetia.entity.rift.BlotEntity;
import com.lorvetia.entity.rift.ScarecrowEntity;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Red Rift is populated with five pages, the scarecrow and hunting blots; the tower with its five TVs, on (the Editor's coming: RiftCreaturesTest). */
class RedRiftPopulationTest {
    @TempDir
    Path world;

    @Test
    void riftAndTowerPopulated() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ((LegacyRandomSource) p.m_217043_()).setSeed(7);
            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            ((LegacyRandomSource) red.f_46441_).setSeed(7);
            RedRiftDirector.Data d = RedRiftDirector.data(red);
            assertTrue(d.pagesPlaced);
            Set<Integer> variants = new HashSet<>();
            for (int i = 0; i < RedRiftPages.TOTAL; i++) {
                BlockPos at = BlockPos.m_122022_(d.pagePos[i]);
                assertSame(ModBlocks.RIFT_PAGE.get(), red.m_8055_(at).m_60734_(), "page " + i + " at " + at);
                variants.add(red.m_8055_(at).m_61143_(RedRiftPageBlock.PAGE));
                // (28.5, 48.5) is the arrival point; each page must lie at least FROM_ARRIVAL
                // blocks from it horizontally and at least SPACING from every earlier page j < i,
                // so all pairs are checked once.
                assertTrue(Math.hypot(at.m_123341_() - 28.5, at.m_123343_() - 48.5) >= RedRiftPages.FROM_ARRIVAL);
                for (int j = 0; j < i; j++) {
                    BlockPos o = BlockPos.m_122022_(d.pagePos[j]);
                    assertTrue(Math.hypot(at.m_123341_() - o.m_123341_(), at.m_123343_() - o.m_123343_()) >= RedRiftPages.SPACING);
                }
            }
            // Comparing the set with 1 to 5 proves the five PAGE values are all different and in
            // that range.
            assertEquals(Set.of(1, 2, 3, 4, 5), variants, "each page once");

            // For these 120 ticks the player still faces yaw 0, so no scarecrow may exist yet.
            w.tick(120);
            assertEquals(0, red.m_6443_(ScarecrowEntity.class, RedRiftDirector.box(), e -> true).size(), "not while the player looks at its post");
            p.m_8999_(red, 28.5, 64, 48.5, 90, 0);   // turns away
            w.tick(100);
            var crows = red.m_6443_(ScarecrowEntity.class, RedRiftDirector.box(), e -> true);
            assertEquals(1, crows.size(), "one scarecrow");
            // The post is recomputed from the chunk generator's seed, and a tolerance of 1.0 lets
            // the scarecrow stand up to a block away from the post's centre.
            BlockPos post = RedRiftLayout.scarecrowPost(RedRiftChunkGenerator.seed(red.m_7726_().m_214994_()));
            assertEquals(post.m_123341_() + 0.5, crows.get(0).m_20185_(), 1.0);
            assertEquals(post.m_123343_() + 0.5, crows.get(0).m_20189_(), 1.0);
            var blots = red.m_6443_(BlotEntity.class, RedRiftDirector.box(), b -> b.isHunting(p.m_20148_()));
            assertEquals(1, blots.size(), "one blot comes for the player");

            RedRiftTravel.enterTower(p);
            ServerLevel tower = w.server.m_129880_(RedRiftTravel.DIM2);
            for (RedRiftTvs.Spot s : RedRiftTvs.spots())
                assertTrue(tower.m_8055_(s.at()).m_61143_(TvBlock.ON), "a TV on at " + s.at());
        }
    }
}
