package com.lorvetia.entity.nav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.base.Loco;
import com.lorvetia.entity.labyrinth.JailerEntity;
import com.lorvetia.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Grid pathfinding over the live level (AStar on LevelNavWorld), the 2x2 footprint and PathFollower walking it. */
class PathfindingTest {
    @TempDir
    Path world;

    /** A wall across z = 10 with a one-wide gap at x 0 and a three-wide one at x 6..8: the 1-wide path takes the near gap, the Jailer's 2-wide one the far. */
    @Test
    void twoWidePathAvoidsTheNarrowGap() {
        try (TestWorld w = TestWorld.open(world)) {
            w.login();
            ServerLevel l = w.overworld();
            for (int x = -12; x <= 14; x++)
                for (int y = 64; y <= 68; y++)
                    if (x != 0 && (x < 6 || x > 8)) l.m_46597_(new BlockPos(x, y, 10), Blocks.f_50069_.m_49966_());
            LevelNavWorld real = new LevelNavWorld(l, Set.of());
            AStar.Result one = new AStar(real, 4, 3).find(0, 64, 5, 0, 64, 15, 1, PathFollower.BUDGET);
            assertTrue(one.complete);
            assertTrue(one.nodes.stream().anyMatch(n -> n[0] == 0 && n[2] == 10), "through the one-wide gap");
            assertTrue(one.length() <= 12, "straight through: " + one.length());

            AStar.Result two = new AStar(new FootprintWorld(real, 2), 4, 3).find(0, 64, 5, 0, 64, 15, 1, PathFollower.BUDGET);
            assertTrue(two.complete);
            int[] cross = two.nodes.stream().filter(n -> n[2] == 10).findFirst().orElseThrow();
            assertTrue(cross[0] >= 6 && cross[0] <= 7, "the box crosses inside the wide gap: " + cross[0]);

            // The Jailer (lab-held, so only his follower moves him) walks it.
            JailerEntity j = ModEntities.JAILER.get().m_20615_(l);
            j.m_7678_(1.0, 64, 6.0, 0, 0);
            j.setLab(Loco.WALK_FORWARD, null);
            l.m_7967_(j);
            Vec3 goal = new Vec3(1.0, 64, 15.0);
            PathFollower.State st = PathFollower.State.IDLE;
            double crossX = Double.NaN;
            for (int i = 0; i < 400 && st != PathFollower.State.ARRIVED; i++) {
                st = j.nav().tick(j, l, goal, 4.0, 1);
                w.tick(1);
                if (Double.isNaN(crossX) && j.m_20189_() > 10) crossX = j.m_20185_();
            }
            assertEquals(PathFollower.State.ARRIVED, st);
            assertTrue(crossX > 6 && crossX < 9, "went through the wide gap at x " + crossX);
            assertTrue(j.m_20182_().m_82554_(goal) < 2.5, "arrived at " + j.m_20182_());
        }
    }
}
