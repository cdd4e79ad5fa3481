/*
 * Drives ScareDirector for one logged-in player in a temporary world, then reads back the packets
 * delivered to that player to check the pacing rules. Each encounter first reseeds the player's
 * random source to LUCKY, so the chance roll gives the same result every time and only the
 * cooldowns and the family rule can hold a full jumpscare back. The single test runs in a fixed
 * order: a first full scare, a second creature during the cooldown that falls back to a minor
 * scrape, a jump in game time, a forced scrape, a family check, and finally two image attempts.
 */
package com.lorvetia.horror;

import static com.lorvetia.TestWorld.packets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Full jumpscares keep their cooldown and never repeat a family; minor scares and images pace themselves. */
class ScareDirectorTest {
    /** A seed whose first float is under the 3% chance of a creature seen coming. */
    private static final long LUCKY = 5120;

    @Test
    void fullScaresCoolDownAndSwitchFamily(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            w.tick(5);
            ModNetwork.CHANNEL.clearDelivered(); // counts below start from here
            // Every later count is compared with this baseline plus one, so packets sent during
            // login and the first ticks do not affect the checks.
            int full0 = packets(p, JumpscarePacket.class).size();
            assertTrue(encounter(p, JumpscarePacket.VISITOR, true));
            assertEquals(JumpscarePacket.VISITOR, last(packets(p, JumpscarePacket.class)).type());
            // cooling down: a second creature only gets the minor scrape
            int minors = minors(p).size();
            // HANGED is refused because the full cooldown started by VISITOR is still running; the
            // full count staying at full0 + 1 and the minor count rising by one show the fallback.
            assertFalse(encounter(p, JumpscarePacket.HANGED, false));
            assertEquals(full0 + 1, packets(p, JumpscarePacket.class).size());
            assertEquals(minors + 1, minors(p).size());
            // The duration of this scrape is kept so the next forced scrape can be told apart from
            // it.
            int lastMinor = last(minors(p)).duration();
            assertFalse(ScareDirector.minor(p, 1f), "minor cooldown");

            // Advancing game time by 6001 ticks is enough for the HANGED encounter below to pass,
            // so the full cooldown ends within that span.
            w.overworld().setGameTime(w.overworld().m_46467_() + 6001);
            ScareDirector.full(p, JumpscarePacket.ARCHIVIST); // a family without a full: a forced scrape
            assertEquals(full0 + 1, packets(p, JumpscarePacket.class).size());
            assertNotEquals(lastMinor, last(minors(p)).duration(), "never the same scrape twice");
            assertFalse(encounter(p, JumpscarePacket.VISITOR, false), "the same family never twice in a row");
            // HANGED is not the family of the last full scare, and the cooldown has passed, so
            // this one goes through.
            assertTrue(encounter(p, JumpscarePacket.HANGED, false));
            assertEquals(JumpscarePacket.HANGED, last(packets(p, JumpscarePacket.class)).type());

            int images = images(p);
            ScareDirector.maybeImage(p, 1);
            ScareDirector.maybeImage(p, 1);
            assertEquals(images + 1, images(p), "one image, then its cooldown");
        }
    }

    /**
     * Reseeds before every call so each encounter draws the same first float; the cast relies on
     * the test world giving players a LegacyRandomSource.
     */
    private static boolean encounter(ServerPlayer p, int type, boolean seen) {
        ((LegacyRandomSource) p.m_217043_()).setSeed(LUCKY);
        return ScareDirector.onEncounter(p, type, seen);
    }

    private static List<ScreenEffectPacket> minors(ServerPlayer p) {
        // Keeps only the minor scrape effects, in the order packets() returns them, so last()
        // gives the one the test expects to be newest.
        return packets(p, ScreenEffectPacket.class).stream().filter(s -> s.effect() == ScreenEffectPacket.SCARE_MINOR).toList();
    }

    private static int images(ServerPlayer p) {
        return (int) packets(p, ScreenEffectPacket.class).stream().filter(s -> s.effect() == ScreenEffectPacket.SCARE_IMAGE).count();
    }

    /**
     * Throws on an empty list; every caller uses it only after a packet of that kind was expected.
     */
    private static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }
}
