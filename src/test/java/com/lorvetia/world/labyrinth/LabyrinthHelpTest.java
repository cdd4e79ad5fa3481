/*
 * Drives a test world through a player's time lost in the Galleries maze and checks what
 * LabyrinthHelp does, by counting recorded particles and chat messages. The lost-time counter is
 * set directly through setElapsed and save, and ticks then carry it across the threshold. Sparks
 * are matched by particle type, receiving player and the height 49.35, and hints by a translation
 * key in the message text. Moving the player near the end of LabyrinthHelp.route, and then
 * entering another theme, checks that the trail stops and the count resets.
 */
package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.PlayerHorror;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help for a player lost in the maze. */
class LabyrinthHelpTest {
    @TempDir
    Path world;

    /** After 7 minutes lost, far from the goal, a spark trail shows the way (to this player) and a hint is told once; near the goal no trail; a new level starts the count again. */
    @Test
    void lostPlayerGetsATrail() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_20331_(true);
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            p.m_8999_(lab, m.worldX(m.startCell) + 0.5, 49, m.worldZ(m.startCell) + 0.5, 0, 0);
            w.tick(20);
            // Starts 40 ticks short of AFTER_TICKS, so the next 20 ticks must show no sparks and
            // the 20 after must show a trail.
            lost(p, LabyrinthHelp.AFTER_TICKS - 40);
            w.tick(20);
            assertEquals(0, sparks(lab, p), "not yet lost");
            w.tick(20);
            // first is a running total of recorded sparks; the later check compares against it to
            // show new sparks keep coming.
            long first = sparks(lab, p);
            assertTrue(first >= 5, "a trail of sparks: " + first);
            w.tick(40);
            assertEquals(1, hints(p), "the hint is told once");
            assertTrue(sparks(lab, p) > first, "the trail keeps showing");

            // The route is taken from the start cell; its third-to-last cell is two steps before
            // the route's end, which counts as near the goal.
            List<Integer> route = LabyrinthHelp.route(m, m.startCell);
            int near = route.get(route.size() - 3);
            p.m_8999_(lab, m.worldX(near) + 0.5, 49, m.worldZ(near) + 0.5, 0, 0);
            w.tick(20);
            // Counts taken before and after 40 more ticks must match, so no sparks are emitted at
            // this cell.
            long at = sparks(lab, p);
            w.tick(40);
            assertEquals(at, sparks(lab, p), "near the goal, no trail");

            LabyrinthTravel.enter(p, Theme.DARK);
            assertEquals(0, LabyrinthHelp.elapsed(PlayerHorror.of(p)), "a new level, a new count");
        }
    }

    /**
     * The counter is written into the player's PlayerHorror data and save is called, so the
     * changed value is stored with the player.
     */
    private static void lost(ServerPlayer p, int ticks) {
        PlayerHorror h = PlayerHorror.of(p);
        LabyrinthHelp.setElapsed(h, ticks);
        h.save();
    }

    private static long sparks(ServerLevel lab, ServerPlayer p) {
        // Counts only the sparks sent to this player at the trail height 49.35, so effects for
        // other players or at other heights are not counted.
        return lab.recorded.stream().filter(r -> r.what() == ParticleTypes.f_123810_ && r.player() == p && r.y() == 49.35).count();
    }

    private static long hints(ServerPlayer p) {
        // A count above one would mean the hint was told again.
        return p.messagesInternal().stream().filter(m -> m.text().getString().contains("message.lorvetia.lab_help")).count();
    }
}
