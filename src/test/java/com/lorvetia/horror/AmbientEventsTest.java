/*
 * Checks that AmbientEvents cues happen behind the player and react to being seen. Footsteps play
 * their full count only while he faces away, and turning before the first step silences the rest
 * for good. Sounds are counted from the sound packets sent on the player's connection, and last
 * reads the position of the newest one. The test places a door and a torch in the -z region behind
 * a player facing +z, then searches that region for the sign, so each cue is checked where it
 * acted.
 */
package com.lorvetia.horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ambient cues behind the player's back: footsteps that stop once seen, a door, a torch put out and relit, a sign. */
class AmbientEventsTest {
    @Test
    void cuesHappenOutOfSight(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            ServerLevel l = w.overworld();
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0); // looking +z: behind is -z
            w.tick(21);

            int s0 = sounds(p);
            // Seed 1 with 5 steps; the 80 ticks after it leave time for all of them.
            AmbientEvents.footsteps(p, RandomSource.m_216335_(1), 5);
            w.tick(80);
            // Each step is one sound packet, so the count rises by exactly 5.
            assertEquals(s0 + 5, sounds(p), "five steps closing in from behind");
            s0 = sounds(p);
            AmbientEvents.footsteps(p, RandomSource.m_216335_(1), 5);
            // One tick in, before the first step, the player turns to face the steps.
            w.tick(1);
            p.f_8906_.m_9774_(0.5, 64, 0.5, 180, 0); // turns round before the first step
            w.tick(80);
            assertEquals(s0, sounds(p), "seen, they stop for good");
            // Even with the view pitched straight down, the steps still play and still come from
            // behind.
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 90); // looking straight down, as when digging
            s0 = sounds(p);
            AmbientEvents.footsteps(p, RandomSource.m_216335_(1), 5);
            w.tick(80);
            assertEquals(s0 + 5, sounds(p));
            // z below -3 means at least three and a half blocks behind a player standing at z 0.5.
            assertTrue(last(p).z < -3, "the steps still come from behind: " + last(p).z);
            AmbientEvents.breathing(p, RandomSource.m_216335_(SEED_TRAIL));
            w.tick(70);
            // The trail sound lands further back than -9.
            assertTrue(last(p).z < -9, "and the breathing's trail: " + last(p).z);
            // Facing +z again, so -z stays "behind" for the door, torch and sign.
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0);

            BlockState door = Blocks.f_50484_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.NORTH);
            // The door sits 6.5 blocks behind, slightly to the side, with both halves placed so it
            // is a whole door.
            BlockPos d = new BlockPos(2, 64, -6);
            l.m_46597_(d, door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER));
            l.m_46597_(d.m_7494_(), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
            AmbientEvents.toggleDoor(p, RandomSource.m_216335_(1));
            // The open property is checked without a tick, so toggleDoor acts at once.
            assertTrue(l.m_8055_(d).m_61143_(DoorBlock.f_52727_), "the door behind him opened");

            BlockPos torch = new BlockPos(-3, 64, -5);
            l.m_46597_(torch, Blocks.f_50081_.m_49966_());
            AmbientEvents.extinguishTorch(p, RandomSource.m_216335_(1));
            // The torch block must be air right after the call.
            assertTrue(l.m_8055_(torch).m_60795_(), "put out");
            // 4800 ticks, four minutes at 20 ticks a second, before the torch is back.
            w.tick(4800);
            assertTrue(l.m_8055_(torch).m_60713_(Blocks.f_50081_), "relit minutes later");

            AmbientEvents.placeSign(p, RandomSource.m_216335_(1));
            int signs = 0;
            // The box covers only the space behind the player, from z -10 to -1.
            for (BlockPos b : BlockPos.m_121940_(new BlockPos(-8, 60, -10), new BlockPos(8, 68, -1))) {
                if (!l.m_8055_(b).m_60713_(Blocks.f_50153_)) continue;
                signs++;
                // rotation 0 faces south, each step a sixteenth of a turn clockwise
                double a = Math.toRadians(l.m_8055_(b).m_61143_(StandingSignBlock.f_56987_) * 22.5);
                // Dot product of the sign's facing vector (-sin a, cos a) with the vector from the
                // block centre to the player. For rotation 0 the facing is +z, and a sign at z -5
                // with the player at z 0.5 gives 5.5, which is positive, so the face points at
                // him.
                assertTrue(-Math.sin(a) * (p.m_20185_() - b.m_123341_() - 0.5)
                        + Math.cos(a) * (p.m_20189_() - b.m_123343_() - 0.5) > 0, "its face toward him");
            }
            assertEquals(1, signs, "a sign stands behind him");
        }
    }

    /** A seed whose breathing is followed by its trail. */
    private static final long SEED_TRAIL = 2;

    /**
     * Keeps only the newest sound packet; orElseThrow fails the test if none was sent.
     */
    private static ClientboundSoundPacket last(ServerPlayer p) {
        return p.f_8906_.sentInternal().stream().filter(k -> k instanceof ClientboundSoundPacket)
                .map(k -> (ClientboundSoundPacket) k).reduce((a, b) -> b).orElseThrow();
    }

    private static int sounds(ServerPlayer p) {
        return (int) p.f_8906_.sentInternal().stream().filter(k -> k instanceof ClientboundSoundPacket).count();
    }
}
