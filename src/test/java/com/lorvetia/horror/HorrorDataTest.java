/*
 * Writes world-level and player-level horror data in one TestWorld session, closes it, then opens
 * the same directory again and checks each value came back. Both opens use the test's single
 * @TempDir field, which makes the second world a reload of the first. After the reload the test
 * also checks that login sends the defeated-boss flag, and that at night dread stays where it was
 * saved.
 */
package com.lorvetia.horror;

import static com.lorvetia.TestWorld.packets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.WorldStatePacket;
import com.lorvetia.world.rift.RedRiftTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The world's horror data and the player's horror data are saved with the world and read back. */
class HorrorDataTest {
    @TempDir
    Path world;

    @Test
    void savedAndLoadedWithTheWorld() {
        // Recorded in the first session so the reloaded value can be compared against it.
        long first;
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(21);
            first = PlayerHorror.of(p).firstSeen();
            WorldHorrorData d = WorldHorrorData.get(w.server);
            assertFalse(d.bossDefeated());
            d.markBossDefeated(1234L);
            d.addKnownRift(new BlockPos(10, 70, -5));
            d.markRedLit(RedRiftTravel.DIM, new BlockPos(1, 2, 3), 99L);
            d.setRedChapter(2);
            d.setRedStory("seen", 4);
            PlayerHorror h = PlayerHorror.of(p);
            h.setDread(42f);
            h.giveFragment(3);
            h.setReturnPoint("minecraft:overworld", 1.5, 64, -2.5);
            // Saved before the world closes so the player values are written.
            h.save();
        }
        try (TestWorld w = TestWorld.open(world)) {
            // Cleared before login, so the WorldStatePacket at index 0 is the one this login sent.
            ModNetwork.CHANNEL.clearDelivered();
            WorldHorrorData d = WorldHorrorData.get(w.server);
            assertTrue(d.bossDefeated());
            assertEquals(1234L, d.bossDefeatedAt());
            // Known rifts are held as packed longs, so the lookup uses the packed position.
            assertTrue(d.knownRifts().contains(new BlockPos(10, 70, -5).m_121878_()));
            assertTrue(d.isRedLit(RedRiftTravel.DIM, new BlockPos(1, 2, 3)));
            assertEquals(2, d.redChapter());
            assertEquals(4, d.redStory().m_128451_("seen"));
            ServerPlayer p = w.login();
            assertTrue(packets(p, WorldStatePacket.class).get(0).closed(), "the defeated boss is synced at login");
            PlayerHorror h = PlayerHorror.of(p);
            assertEquals(first, h.firstSeen());
            // Only fragment 3 was given, so fragment 2 must still be missing.
            assertTrue(h.hasFragment(3) && !h.hasFragment(2));
            assertTrue(h.hasReturnPoint());
            assertEquals(-2.5, h.retZ());
            // with the boss defeated the director leaves the world alone: dread stays where it was
            w.overworld().setDayTime(18000);
            // Sixty ticks at night would raise dread if the director were still running.
            w.tick(60);
            assertEquals(42f, PlayerHorror.of(p).dread());
        }
    }
}
