/*
 * Sets one block state across x -6..6, y 64..67 at z=5, with a two-block door at x 0. The player
 * stands beyond it at z 8.5 and a Stitched hunts her from z 1.5, and the world ticks until the
 * creature is past z 6 with no door phase. On each tick it records every change in doorPhase and
 * the smallest width seen during DOOR_PASS, and keeps the player sprinting. Finally it checks the
 * phase order 0, 4, 1, 2, 0, that the door was opened, the 0.4 width while passing, and the return
 * to 0.7.
 */
package com.lorvetia.entity.base;

import static com.lorvetia.entity.base.HorrorCreatureTest.stand;
import static com.lorvetia.entity.base.HorrorCreatureTest.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Door crossing (DoorRun, DoorGeometry, the synced door phase and the narrowed body). */
class DoorCrossingTest {
    @TempDir
    Path world;

    /** A Stitched hunting a player behind a shut door walks up, opens it, ducks through narrowed, and comes out on her side. */
    @Test
    void stitchedCrossesAShutDoor() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 180);
            ServerLevel l = w.overworld();
            for (int x = -6; x <= 6; x++)
                for (int y = 64; y <= 67; y++) l.m_46597_(new BlockPos(x, y, 5), Blocks.f_50069_.m_49966_());
            BlockPos door = new BlockPos(0, 64, 5);
            // The lower half faces NORTH; the upper half is the same state with its half set to
            // UPPER, so both blocks agree.
            var lower = Blocks.f_50488_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.NORTH);
            l.m_46597_(door, lower);
            l.m_46597_(door.m_7494_(), lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
            // The player is moved to the far side of the door, 3.5 blocks past the wall.
            p.f_8906_.m_9774_(0.5, 64, 8.5, 0, 0);
            StitchedEntity s = ModEntities.STITCHED.get().m_20615_(l);
            s.m_7678_(0.5, 64, 1.5, 0, 0);
            l.m_7967_(s);
            s.init(p);
            // The same small step with the flag set that HorrorCreatureTest marks as sprinting, so
            // the creature hears her.
            p.walkInternal(new net.minecraft.world.phys.Vec3(0, 0, 0.01), true);
            List<Integer> phases = new ArrayList<>();
            // Starts at 9, above any width, so the first width seen while passing replaces it; a
            // single-element array lets the lambda change it.
            float[] narrow = {9};
            assertTrue(tickUntil(w, 600, () -> {
                // A phase is added only when it differs from the last one, so the list holds the
                // sequence of phases rather than one entry per tick.
                if (phases.isEmpty() || phases.get(phases.size() - 1) != s.doorPhase()) phases.add(s.doorPhase());
                if (s.doorPhase() == HorrorCreature.DOOR_PASS) narrow[0] = Math.min(narrow[0], s.m_20205_());
                p.setSprintingInternal(true);
                // The check runs before each tick, so the final DOOR_NONE is recorded just before
                // it returns true.
                return s.m_20189_() > 6 && s.doorPhase() == HorrorCreature.DOOR_NONE;
            }), "through: " + phases + " at " + s.m_20182_());
            assertEquals(List.of(0, 4, 1, 2, 0), phases);
            assertTrue(l.m_8055_(door).m_61143_(DoorBlock.f_52727_), "it opened the door");
            assertEquals(0.4f, narrow[0], 1e-6, "narrowed while passing");
            assertEquals(0.7f, s.m_20205_(), 1e-6, "full width again");
        }
    }
}
