/*
 * Exercises the Jailer through the shared helpers of LabyrinthCreaturesTest: stand places the
 * player at (0.5, 64, 0.5), spawn places the creature and inits it on her, tickUntil ticks until a
 * condition holds, and sounds counts recorded sound events. Three tests build their scene by hand
 * on the flat overworld and then read the Jailer's aiState, its breach record and the blocks
 * around it. The last test lets LabyrinthDirector.spawnCreature choose the Jailer inside the
 * Foundry maze, then waits for the gate message and counts iron bars.
 */
package com.lorvetia.entity.labyrinth;

import static com.lorvetia.entity.labyrinth.LabyrinthCreaturesTest.sounds;
import static com.lorvetia.entity.labyrinth.LabyrinthCreaturesTest.spawn;
import static com.lorvetia.entity.labyrinth.LabyrinthCreaturesTest.stand;
import static com.lorvetia.entity.labyrinth.LabyrinthCreaturesTest.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.JailerBarriers;
import com.lorvetia.world.labyrinth.LabyrinthChunkGenerator;
import com.lorvetia.world.labyrinth.LabyrinthDirector;
import com.lorvetia.world.labyrinth.MazeLayout;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Jailer with his barriers, spawned as LabyrinthDirector does. */
class JailerEntityTest {
    /**
     * Each test gets its own directory, so no world carries over between tests.
     */
    @TempDir
    Path world;

    /** Jailer: the player on his line in sight: he winds up, charges along it and rams her (11). */
    @Test
    void jailerWindsUpAndCharges() {
        try (TestWorld w = TestWorld.open(world)) {
            // Yaw 0 faces +z, and the Jailer spawns 14 blocks further along z at the same x. That
            // puts the player on his line and in his sight.
            ServerPlayer p = stand(w, 0);
            ServerLevel l = w.overworld();
            JailerEntity j = spawn(ModEntities.JAILER.get(), l, 0.5, 64, 14.5, p);
            // Two ticks are enough for the windup to begin, with the scrape recorded exactly once.
            w.tick(2);
            assertEquals("WINDUP", j.aiState());
            assertEquals(1, sounds(l, ModSounds.JAILER_SCRAPE.get()));
            assertTrue(tickUntil(w, 30, () -> j.aiState().equals("CHARGE")));
            assertTrue(tickUntil(w, 60, () -> p.m_21223_() < 20f), "rammed");
            // Full health of 20 minus the 11-point ram leaves 9. The 0.01 tolerance absorbs float
            // rounding.
            assertEquals(9f, p.m_21223_(), 0.01);
            assertEquals("COOLDOWN", j.aiState());
        }
    }

    /** Jailer: salt across his charge line crashes him (stunned, the salt melts, she is unhurt). */
    @Test
    void saltCrashesHisCharge() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = stand(w, 0);
            ServerLevel l = w.overworld();
            JailerEntity j = spawn(ModEntities.JAILER.get(), l, 0.5, 64, 14.5, p);
            // Three salt blocks at z 8, x -1 to 1, lie between the Jailer at z 14.5 and the player
            // at z 0.5, across his charge.
            for (int x = -1; x <= 1; x++) l.m_46597_(new BlockPos(x, 64, 8), ModBlocks.SALT_LINE.get().m_49966_());
            assertTrue(tickUntil(w, 40, () -> j.aiState().equals("CHARGE")));
            assertTrue(tickUntil(w, 40, () -> j.aiState().equals("STUNNED")), "crashed on the salt");
            // Health still at 20 shows that the crash came before any ram.
            assertEquals(20f, p.m_21223_());
            assertTrue(l.m_8055_(new BlockPos(0, 64, 8)).m_60795_(), "the salt melted");
            assertTrue(sounds(l, ModSounds.JAILER_CRASH.get()) > 0);
        }
    }

    /** Jailer's barriers: caged in chains with the player off his line, he swings at the chains toward her and they give way (for a while). */
    @Test
    void jailerSmashesChainsInHisWay() {
        try (TestWorld w = TestWorld.open(world)) {
            // Yaw 180 turns her toward -z, away from the cage. Her x of 0.5 against his 8.5 keeps
            // her off his line.
            ServerPlayer p = stand(w, 180);
            ServerLevel l = w.overworld();
            // Only the edges of x 6..10 by z 10..14 are filled, four blocks high. This leaves the
            // Jailer at (8.5, 12.5) inside the ring.
            for (int x = 6; x <= 10; x++)
                for (int z = 10; z <= 14; z++)
                    if (x == 6 || x == 10 || z == 10 || z == 14)
                        for (int y = 64; y <= 67; y++) l.m_46597_(new BlockPos(x, y, z), Blocks.f_50184_.m_49966_());
            JailerEntity j = spawn(ModEntities.JAILER.get(), l, 8.5, 64, 12.5, p);
            assertTrue(tickUntil(w, 200, () -> j.breachCount() > 0), "a breach");
            JailerBarriers.Plan b = j.lastBreach();
            assertEquals(JailerBarriers.Kind.CHAIN, b.kind());
            assertTrue(b.blocks().stream().allMatch(q -> l.m_8055_(q).m_60795_()), "the chains are gone");
            // Every broken block lies on the z 10 wall or the x 6 wall, the two walls facing the
            // player at (0.5, 0.5).
            assertTrue(b.blocks().stream().allMatch(q -> q.m_123343_() == 10 || q.m_123341_() == 6), "on her side");
            // The corner at (10, 64, 14), on the side away from her, must keep its block.
            assertTrue(l.m_8055_(new BlockPos(10, 64, 14)).m_60713_(Blocks.f_50184_), "the far side stands");
            // The breach is remembered under its plan key.
            assertTrue(j.hasBreached(b.key()));
        }
    }

    /** Jailer's gates: sent by the director into the Foundry, he slams iron bars across the player's cell (action-bar warning). */
    @Test
    void jailerSlamsGatesAroundThePlayer() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.FOUNDRY.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.FOUNDRY);
            int c = m.startCell;
            p.m_8999_(lab, m.worldX(c) + 0.5, 49, m.worldZ(c) + 0.5, 0, 0);
            w.tick(2);
            java.util.List<JailerEntity> js = new java.util.ArrayList<>();
            // Seeds 0 to 9 are tried in turn. The loop stops at the first seed that leaves a
            // Jailer within 140 blocks of the player.
            for (int seed = 0; js.isEmpty() && seed < 10; seed++) {
                LabyrinthDirector.spawnCreature(p, lab, m, Theme.FOUNDRY, RandomSource.m_216335_(seed));
                js.addAll(lab.m_45976_(JailerEntity.class, p.m_20191_().m_82400_(140)));
            }
            // Finding exactly one means the successful call sent a single Jailer.
            assertEquals(1, js.size(), "the director sends one jailer");
            // The gates are detected through a player message whose text contains jailer_gates,
            // allowed up to 600 ticks.
            assertTrue(tickUntil(w, 600, () -> p.messagesInternal().stream().anyMatch(x -> x.text().getString().contains("jailer_gates"))), "gates slammed");
            long bars = 0;
            // The box runs from 8 below to 9 above the start cell's world x and z, and from y 49
            // to 52. Every iron bar block inside it is counted.
            for (BlockPos q : BlockPos.m_121940_(new BlockPos(m.worldX(c) - 8, 49, m.worldZ(c) - 8), new BlockPos(m.worldX(c) + 9, 52, m.worldZ(c) + 9)))
                if (lab.m_8055_(q).m_60713_(Blocks.f_50183_)) bars++;
            assertTrue(bars > 0, "iron bars across the doorways");
        }
    }
}
