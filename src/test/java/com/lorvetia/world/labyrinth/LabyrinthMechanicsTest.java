/*
 * Checks theme-specific behaviour in three labyrinth dimensions by placing blocks and the player,
 * advancing ticks, and reading the level's recorded sounds and the player's messages. The
 * Galleries part stands 8 blocks from the first altar cell and expects a chime recorded at the
 * altar block's centre. The Dark part keeps a votive lamp beside the start cell for 400 ticks,
 * then clears it and runs 420 more before expecting the dark_moves message. The Flesh part
 * switches a flesh eye 4 blocks north of the player between sewn and open, then forces a contract
 * through the nextContract tag and looks for membrane.
 */
package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.block.FleshEyeBlock;
import com.lorvetia.block.WatchingStoneBlock;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Theme mechanics (altar chime, the Dark's darkness, the Flesh's eye cone and contracts). */
class LabyrinthMechanicsTest {
    @TempDir
    Path world;

    /** The nearest altar chimes every 6 s within 52 blocks; in the Dark, 20 s unlit stirs the dark, a lit spot keeps it still. */
    @Test
    void altarChimesAndDarkMoves() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_20331_(true);
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
            // Standing 8 blocks east of the first listed altar keeps it well inside the 52-block
            // range.
            int altar = m.altarCells.get(0);
            BlockPos at = new BlockPos(m.worldX(altar), 49, m.worldZ(altar));
            p.m_8999_(lab, at.m_123341_() + 8.5, 49, at.m_123343_() + 0.5, 0, 0);
            // At 20 ticks per second, a 6 s chime is 120 ticks, so 121 ticks must include at least
            // one chime.
            w.tick(121);
            // The chime is matched at the altar block's centre (x + 0.5, z + 0.5), not at the
            // player's position.
            assertTrue(lab.recorded.stream().anyMatch(r -> r.what() == SoundEvents.f_276532_
                    && r.x() == at.m_123341_() + 0.5 && r.z() == at.m_123343_() + 0.5), "chime at the altar");

            ServerLevel dark = w.server.m_129880_(Theme.DARK.dimension());
            MazeLayout dm = LabyrinthChunkGenerator.layout(dark, Theme.DARK);
            BlockPos s = new BlockPos(dm.worldX(dm.startCell), 49, dm.worldZ(dm.startCell));
            // A lamp one block east of the start cell lights the player's spot; 400 ticks equal
            // the full 20 s, so with the lamp present the message must not appear even after the
            // whole period.
            dark.m_46597_(s.m_7918_(1, 0, 0), ModBlocks.LAMP_VOTIVE.get().m_49966_());
            p.m_8999_(dark, s.m_123341_() + 0.5, 49, s.m_123343_() + 0.5, 0, 0);
            w.tick(400);
            assertFalse(said(p, "message.lorvetia.dark_moves"), "light holds the dark back");
            // Clearing the lamp's block leaves the spot unlit, and 420 ticks exceeds the 400
            // needed.
            dark.m_46597_(s.m_7918_(1, 0, 0), net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
            w.tick(420);
            assertTrue(said(p, "message.lorvetia.dark_moves"));
        }
    }

    /** An open flesh eye that sees the player twice raises the alarm (not a closed one); a contract seals nearby passages with membrane. */
    @Test
    void fleshEyesAndContracts() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_20331_(true);
            ServerLevel lab = w.server.m_129880_(Theme.FLESH.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.FLESH);
            BlockPos s = new BlockPos(m.worldX(m.startCell), 49, m.worldZ(m.startCell));
            // The eye sits one block up and four blocks north (negative z) of the start cell, and
            // the player faces yaw 180, toward it.
            BlockPos eye = s.m_7918_(0, 1, -4);
            // closed is the base eye state facing SOUTH, toward the player; SEWN and OPEN are each
            // set on a copy of it.
            var closed = ModBlocks.FLESH_EYE.get().m_49966_().m_61124_(WatchingStoneBlock.f_54117_, Direction.SOUTH);
            p.m_8999_(lab, s.m_123341_() + 0.5, 49, s.m_123343_() + 0.5, 180, 0);
            // The first 400 ticks pass before any eye is placed, so a later message can only come
            // from the eye.
            w.tick(400);
            lab.m_46597_(eye, closed.m_61124_(FleshEyeBlock.SEWN, true));
            w.tick(60);
            assertFalse(said(p, "message.lorvetia.eyes_saw"), "a closed (sewn) eye sees nothing");
            lab.m_46597_(eye, closed.m_61124_(FleshEyeBlock.OPEN, true));
            // An open eye must see the player twice, and 41 ticks is the time allowed for both
            // sightings.
            w.tick(41);
            assertTrue(said(p, "message.lorvetia.eyes_saw"));

            int before = TempBlocks.count(lab);
            PlayerHorror h = PlayerHorror.of(p);
            // Setting nextContract to 1 on the raw tag and saving is expected to bring a contract
            // due within the next 20 ticks.
            h.raw().m_128356_("nextContract", 1);
            h.save();
            w.tick(20);
            assertTrue(TempBlocks.count(lab) > before, "membranes sealed passages");
            boolean membrane = false;
            // Scans a 45 by 45 square at y 49 around the start cell for any membrane block.
            for (BlockPos bp : BlockPos.m_121940_(s.m_7918_(-22, 0, -22), s.m_7918_(22, 0, 22)))
                membrane |= lab.m_8055_(bp).m_60713_(ModBlocks.FLESH_MEMBRANE.get());
            assertTrue(membrane);
        }
    }

    private static boolean said(ServerPlayer p, String key) {
        return p.messagesInternal().stream().anyMatch(m -> m.text().getString().contains(key));
    }
}
