/*
 * Opens a fresh test world, looks for a rift site in regions -1, 0 and 1 at region z 0, and checks
 * that the first site far enough from spawn was built in its chunk while the next chunk in x has
 * no rift. The site's chunk coordinates come from RiftFeature.siteOfRegion with the world seed, so
 * the test follows wherever that seed puts the site rather than a fixed position. Every block
 * check then reads positions relative to that chunk.
 */
package com.lorvetia.world.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.world.feature.RiftFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rift sites are generated in the overworld by the feature lorvetia:rift_site (Forge biome modifier). */
class RiftSiteTest {
    @TempDir
    Path world;

    /** The site chunk of a region away from spawn gets its site (rift, floor, lectern, pillars) when made; another chunk gets none. */
    @Test
    void siteGeneratedInItsChunk() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerLevel o = w.overworld();
            long seed = o.m_7328_();
            // Shifting block coordinates right by 4 gives chunk coordinates, e.g. spawn x 37 gives
            // chunk 2, so the distance test below compares chunks with chunks.
            int scx = o.m_220360_().m_123341_() >> 4, scz = o.m_220360_().m_123343_() >> 4;
            int[] site = null;
            // The loop stops at the first usable site; siteOfRegion may give null for a region,
            // and a site whose Chebyshev distance from the spawn chunk is under SPAWN_CLEAR is
            // skipped, so assertNotNull fails only if all three regions are rejected.
            for (int r = -1; r <= 1 && site == null; r++) {
                int[] s = RiftFeature.siteOfRegion(seed, r, 0);
                if (s != null && Math.max(Math.abs(s[0] - scx), Math.abs(s[1] - scz)) >= RiftFeature.SPAWN_CLEAR) site = s;
            }
            assertNotNull(site);

            // The flat overworld's ground is grass at 63: the first column (6, 6) is dry, the site stands on 64.
            BlockPos rift = new BlockPos((site[0] << 4) + 6, 64, (site[1] << 4) + 6);
            assertSame(ModBlocks.RIFT.get(), o.m_8055_(rift).m_60734_(), "the rift at the site's centre " + rift);
            assertTrue(o.m_7702_(rift) instanceof com.lorvetia.block.entity.RiftBlockEntity, "a working rift (its block entity)");
            // RiftLocator, given only the chunk, must report the same block as the rift placed at
            // the site's centre.
            assertEquals(rift, RiftLocator.riftIn(o.m_6325_(site[0], site[1])));
            assertSame(Blocks.f_50723_, o.m_8055_(rift.m_7495_()).m_60734_(), "the site's floor");
            LecternBlockEntity lectern = (LecternBlockEntity) o.m_7702_(rift.m_7918_(0, 0, 3));
            assertTrue(lectern.getBook().m_41782_(), "the lectern holds the rift book");
            int stones = 0;
            // Counts watching stones in a 15 by 15 box centred on the rift, from rift height to
            // four above; exactly six are required, so a seventh stone in that box also fails.
            for (BlockPos q : BlockPos.m_121940_(rift.m_7918_(-7, 0, -7), rift.m_7918_(7, 4, 7)))
                if (o.m_8055_(q).m_60713_(ModBlocks.WATCHING_STONE.get())) stones++;
            assertEquals(6, stones, "six pillars crowned with watching stones");

            // The chunk one step east of the site must give null from the locator.
            assertNull(RiftLocator.riftIn(o.m_6325_(site[0] + 1, site[1])), "a chunk that is not its region's site");
        }
    }
}
