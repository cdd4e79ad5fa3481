/*
 * Follows one hanged body from spawn to removal on the flat overworld. The test builds a canopy
 * ahead of the player, sets night, and makes the next hanging in PlayerHorror due now, so the
 * director spawns the body. The body is found by an entity search and is then driven only by
 * moving and turning the player and ticking.
 */
package com.lorvetia.entity.overworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.PlayerHorror;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** At night the director hangs a body under the trees ahead; unwatched it drops, crawls closer, freezes when seen, and snaps away up close. */
class HangedEntityTest {
    /**
     * JUnit passes this test its own temporary directory as a parameter.
     */
    @Test
    void hangsDropsAndCrawls(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            ServerLevel l = w.overworld();
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0);
            w.tick(21);
            // A thick canopy from y 68 (four above the grass) ahead of the player.
            BlockState leaves = TestWorld.leaves();
            // The canopy spans x -30..30 and z 12..30, ahead of a player facing +z from z 0.5. It
            // has eight layers, from y 68 up to 75.
            for (int x = -30; x <= 30; x++)
                for (int z = 12; z <= 30; z++)
                    for (int y = 68; y <= 75; y++) l.m_46597_(new BlockPos(x, y, z), leaves);
            l.setDayTime(18000);
            PlayerHorror h = PlayerHorror.of(p);
            // The hanging is due at the current game time and then saved, and the spawn is checked
            // after the next 20 ticks.
            h.setNextHanged(l.m_46467_());
            h.save();
            w.tick(20);
            List<HangedEntity> found = l.m_45976_(HangedEntity.class, new AABB(-40, 50, -40, 40, 90, 40));
            assertEquals(1, found.size(), "a body hangs under the leaves");
            HangedEntity e = found.get(0);
            assertTrue(e.isHanging());
            // The body hangs 3.3 below the lowest leaf layer at 68, so its y is 64.7.
            assertEquals(68 - 3.3, e.m_20186_(), 1e-6);
            assertTrue(PlayerHorror.of(p).nextHanged() > l.m_46467_(), "rescheduled after the spawn");

            // The player lingers 8 blocks off with his back to it: it drops.
            Vec3 at = e.m_20182_();
            // The body is 8 blocks further along +z than the player, and yaw 180 faces -z, away
            // from it.
            p.f_8906_.m_9774_(at.f_82479_, 64, at.f_82481_ - 8, 180, 0);
            for (int i = 0; i < 200 && e.isHanging(); i++) w.tick(1);
            assertFalse(e.isHanging(), "dropped");
            w.tick(10);
            double d0 = e.m_20270_(p);
            // Watched, it freezes.
            p.f_8906_.m_9774_(p.m_20185_(), 64, p.m_20189_(), 0, 0);
            Vec3 still = e.m_20182_();
            w.tick(20);
            assertTrue(e.m_6084_() && e.m_20182_().m_82554_(still) < 0.3, "frozen while seen");
            p.f_8906_.m_9774_(p.m_20185_(), 64, p.m_20189_(), 180, 0);
            // With the player turned away again, the body has up to 100 ticks to crawl in and be
            // removed.
            for (int i = 0; i < 100 && e.m_6084_(); i++) w.tick(1);
            assertFalse(e.m_6084_(), "crawled in from " + d0 + " and snapped away");
        }
    }
}
