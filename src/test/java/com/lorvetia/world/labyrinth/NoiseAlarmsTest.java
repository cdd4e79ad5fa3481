/*
 * Checks that opening a chest and breaking a block reach JailerEntity creatures and NoiseEvents in
 * the Foundry dimension. Two jailers, spawned 10 blocks east and 20 blocks west of the start cell,
 * are set to PATROL with their alarm cleared after one tick, so only the chest opening can alarm
 * them. NoiseEvents.loudestNear is then queried from listeners at different distances and hearing
 * ranges. These queries bound how far and how long a broken web is heard.
 */
package com.lorvetia.world.labyrinth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.labyrinth.JailerEntity;
import com.lorvetia.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Noise and alarms reach the creatures. */
class NoiseAlarmsTest {
    @TempDir
    Path world;

    /** Opening a chest alarms the creatures within 14 blocks, not farther; a block broken makes a noise heard within 22 blocks for 2 s. */
    @Test
    void alarmsAndNoiseReachCreatures() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_20331_(true);
            ServerLevel lab = w.server.m_129880_(Theme.FOUNDRY.dimension());
            MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.FOUNDRY);
            int x = m.worldX(m.startCell), z = m.worldZ(m.startCell);
            p.m_8999_(lab, x + 0.5, 49, z + 0.5, 0, 0);
            // near stands 10 blocks east and far 20 blocks west, on either side of the 14-block
            // alarm radius.
            JailerEntity near = jailer(lab, p, x + 10, z), far = jailer(lab, p, x - 20, z);
            w.tick(1);
            // The reset happens after the first tick, so whatever state the jailers took on
            // spawning is cleared before the chest opens.
            for (JailerEntity j : new JailerEntity[]{near, far}) { j.testSetState("PATROL"); j.testClearAlarm(); }
            // The chest is one block east of the player, so near is 9 blocks from it and far is
            // 21.
            BlockPos chest = new BlockPos(x + 1, 49, z);
            lab.m_46597_(chest, Blocks.f_50087_.m_49966_());
            TestWorld.use(p, chest);
            assertTrue(near.alarmed(), "10 blocks off hears the chest " + near.aiState());
            assertFalse(far.alarmed(), "20 blocks off does not");

            BlockPos web = new BlockPos(x, 49, z + 1);
            lab.m_46597_(web, Blocks.f_50033_.m_49966_());
            assertTrue(p.gameMode.destroyBlock(web));
            // A listener 15 blocks east, within the 22-block noise range and with hearing 64, must
            // hear exactly the web block's centre.
            Vec3 heard = NoiseEvents.loudestNear(lab, new Vec3(x + 15, 49, z), 64);
            assertEquals(web.m_252807_(), heard);
            // At 30 blocks east the listener is past 22, so nothing is heard; at 15 blocks, a
            // hearing range of 10 is too short.
            assertNull(NoiseEvents.loudestNear(lab, new Vec3(x + 30, 49, z), 64), "beyond its 22 blocks");
            assertNull(NoiseEvents.loudestNear(lab, new Vec3(x + 15, 49, z), 10), "beyond the listener's hearing");
            // 41 ticks is one more than the 40 ticks in 2 s.
            w.tick(41);
            assertNull(NoiseEvents.loudestNear(lab, new Vec3(x + 15, 49, z), 64), "gone after 2 s");
        }
    }

    private static JailerEntity jailer(ServerLevel lab, ServerPlayer p, int x, int z) {
        // Spawns a jailer at the centre of the given block at y 49 and calls init with the player
        // before returning it.
        JailerEntity j = ModEntities.JAILER.get().m_20615_(lab);
        j.m_7678_(x + 0.5, 49, z + 0.5, 0, 0);
        lab.m_7967_(j);
        j.init(p);
        return j;
    }
}
