/*
 * Drives LabyrinthDirector and ArchitectEvents directly, with fixed random seeds, in the Galleries
 * and Flesh levels. The results are checked through world blocks, the sounds the level recorded
 * and the player's state. The first test covers awakening, creature spawns and wall shifts. The
 * second checks that a reopened passage keeps its ceiling, and the third covers the Architect's
 * seal and darkness chase. The shifts helper counts wall-shift sounds, and edges takes a snapshot
 * of every shiftable edge's blocks.
 */
package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The director (awakening, creature spawns, living walls) and the Architect events. */
class LabyrinthDirectorTest {
    @TempDir
    Path world;

    /** The director wakes the level one point per 30 s and schedules the first creature; a creature comes 7-16 cells off and out of sight, one at a time; a living wall moves with its sound. */
    @Test
    void directorAwakensSpawnsAndShifts() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_20331_(true);
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            // The player stands at the centre of the start cell, which the spawn distance check
            // below measures from.
            p.m_8999_(lab, m.worldX(m.startCell) + 0.5, 49, m.worldZ(m.startCell) + 0.5, 0, 0);
            w.tick(20);
            long start = lab.m_46467_();
            // next is counted in ticks from now: 30 s is 600 ticks and 90 s is 1800; the lower
            // bound of 560 allows for 40 ticks of slack.
            long next = PlayerHorror.of(p).nextCreature() - start;
            assertTrue(next >= 560 && next <= 1800, "first creature in 30-90 s: " + next);
            assertEquals(0f, LabyrinthProgress.awakening(p, Theme.GALLERIES));
            // 600 ticks is 30 s at 20 ticks a second, so the awakening goes from 0 to exactly one
            // point.
            w.tick(600);
            assertEquals(1f, LabyrinthProgress.awakening(p, Theme.GALLERIES));
            assertTrue(LabyrinthProgress.danger(p, Theme.GALLERIES) > Theme.GALLERIES.intensity);

            // Any Stitched already within 200 blocks are cleared first, so the count below sees
            // only this spawn.
            for (StitchedEntity s : lab.m_45976_(StitchedEntity.class, p.m_20191_().m_82400_(200))) s.m_146870_();
            LabyrinthDirector.spawnCreature(p, lab, m, Theme.GALLERIES, RandomSource.m_216335_(5));
            List<StitchedEntity> got = lab.m_45976_(StitchedEntity.class, p.m_20191_().m_82400_(200));
            assertEquals(1, got.size());
            // The distance is counted along the maze path from the start cell, where the player
            // stands, not in a straight line.
            int d = m.distStart(m.cellAt(got.get(0).m_20185_(), got.get(0).m_20189_()));
            assertTrue(d >= 7 && d <= 16, "path distance " + d);
            // A second spawn with another seed must not add a creature while one is alive.
            LabyrinthDirector.spawnCreature(p, lab, m, Theme.GALLERIES, RandomSource.m_216335_(6));
            assertEquals(1, lab.m_45976_(StitchedEntity.class, p.m_20191_().m_82400_(200)).size(), "one at a time");

            List<BlockState> before = edges(lab, m);
            long heard = shifts(lab);
            // A given seed may shift nothing, so seeds 1 to 39 are tried until one wall-shift
            // sound is recorded.
            for (long seed = 1; seed < 40 && shifts(lab) == heard; seed++)
                LabyrinthDirector.shiftWall(p, lab, m, RandomSource.m_216335_(seed));
            assertEquals(heard + 1, shifts(lab));
            assertFalse(before.equals(edges(lab, m)), "a wall moved");
        }
    }

    /** A passage the living walls close and open again is as high as the lower of its two cells, as built. */
    @Test
    void reopenedPassageKeepsTheCeiling() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.FLESH.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.FLESH);
            LabyrinthBuilder b = new LabyrinthBuilder(m);
            // Takes the first shift edge whose cell is taller than its neighbour; the neighbour is
            // s[0] minus m.n when s[1] is 0, and s[0] minus 1 otherwise.
            int[] e = m.shiftEdges().stream().filter(s -> b.height(s[0]) > b.height(s[0] - (s[1] == 0 ? m.n : 1))).findFirst().orElseThrow();
            // The first block of the edge's slice is the gap that the living wall fills and
            // empties.
            BlockPos gap = LabyrinthMechanics.edgeSlice(m, e[0], e[1] == 0 ? 0 : 3, 1).get(0);
            p.m_8999_(lab, gap.m_123341_() + 0.5, 60, gap.m_123343_() + 0.5, 0, 0); // in the rock above it, out of sight
            int moves = 0;
            // Up to 499 seeds are tried, stopping after the gap's air state has changed twice:
            // closed, then open again.
            for (long seed = 1; seed < 500 && moves < 2; seed++) {
                boolean was = lab.m_8055_(gap).m_60795_();
                LabyrinthDirector.shiftWall(p, lab, m, RandomSource.m_216335_(seed));
                if (lab.m_8055_(gap).m_60795_() != was) moves++;
            }
            assertEquals(2, moves, "closed and opened again");
            // The block at the gap raised by the lower cell's height must stay solid after the
            // reopening.
            assertFalse(lab.m_8055_(gap.m_6630_(b.height(e[0] - (e[1] == 0 ? m.n : 1)))).m_60795_(), "the ceiling stays");
        }
    }

    /** Walking from one cell into the next (tracked by the director), the Architect walls off the way back behind the player; the darkness chase ends in a hurt in the dark. */
    @Test
    void architectSealsAndChases() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            int a = -1, dir = -1;
            // Searches for the first corridor cell, not a room, with at least two exits and a path
            // distance of 4 to 11, and takes its first open direction.
            for (int i = 0; i < m.n * m.n && a < 0; i++)
                if (m.room(i) < 0 && m.degree(i) >= 2 && m.distStart(i) > 3 && m.distStart(i) < 12)
                    for (int k = 0; k < 4; k++) if (m.edge(i, k) == MazeLayout.Edge.OPEN) { a = i; dir = k; break; }
            // b is the neighbour through that open edge, so the player can step from b into a.
            int b = m.idx(m.cx(a) + MazeLayout.DX[dir], m.cz(a) + MazeLayout.DZ[dir]);
            p.m_8999_(lab, m.worldX(b) + 0.5, 49, m.worldZ(b) + 0.5, 0, 0);
            w.tick(20);
            // The yaw is picked by direction index (0, 180, 270, 90), turning the player away from
            // b so that the way back lies behind.
            float away = new float[]{0, 180, 270, 90}[dir];
            p.m_8999_(lab, m.worldX(a) + 0.5, 49, m.worldZ(a) + 0.5, away, 0);
            // Twenty ticks in b and then twenty in a let the director record the move from one
            // cell into the next.
            w.tick(20);
            assertTrue(ArchitectEvents.sealBehind(p, lab, m, RandomSource.m_216335_(1)));
            // Every block of the depth-2 slice on the edge back to b must be solid and marked as a
            // temporary block.
            for (BlockPos bp : LabyrinthMechanics.edgeSlice(m, a, dir, 2)) {
                assertFalse(lab.m_8055_(bp).m_60795_(), "sealed at " + bp);
                assertTrue(TempBlocks.isTemp(lab, bp));
            }

            float hp = p.m_21223_();
            ArchitectEvents.darknessChase(p, lab, m, RandomSource.m_216335_(2));
            assertEquals("message.lorvetia.darkness_runs", TestWorld.lastKey(p));
            w.tick(115);
            // After 115 ticks the chase must have taken exactly 4 health.
            assertEquals(hp - 4, p.m_21223_(), 0.01);
            assertTrue(p.hasEffectInternal(MobEffects.f_216964_));
        }
    }

    private static long shifts(ServerLevel lab) {
        // Wall shifts are counted through the sounds the level recorded, since a shift leaves no
        // other counter.
        return lab.recorded.stream().filter(r -> r.what() == ModSounds.WALL_SHIFT.get()).count();
    }

    private static List<BlockState> edges(ServerLevel lab, MazeLayout m) {
        List<BlockState> out = new ArrayList<>();
        // Uses the same slice arguments as the passage test, so a moved wall changes at least one
        // state in the list.
        for (int[] e : m.shiftEdges()) for (BlockPos bp : LabyrinthMechanics.edgeSlice(m, e[0], e[1] == 0 ? 0 : 3, 1)) out.add(lab.m_8055_(bp));
        return out;
    }
}
