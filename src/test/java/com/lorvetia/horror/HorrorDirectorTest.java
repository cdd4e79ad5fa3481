package com.lorvetia.horror;

import static com.lorvetia.TestWorld.packets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.network.FootprintsPacket;
import com.lorvetia.network.ModNetwork;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The director seeds a schedule, dread follows night and light, and a due event fires once and is rescheduled from now. */
class HorrorDirectorTest {
    @Test
    void dreadAndDueEvents(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            ServerLevel l = w.overworld();
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0);
            w.tick(21);
            PlayerHorror h = PlayerHorror.of(p);
            long now = l.m_46467_();
            assertTrue(h.nextMacabre() > now && h.nextAmbient() > now && h.hast().m_128454_("next") > now, "all in the future");

            // Night on open ground (sky light 15 - 11): dread climbs 0.45 a second; daylight brings it down.
            l.setDayTime(18000);
            w.tick(100);
            assertEquals(5 * 0.45f, PlayerHorror.of(p).dread(), 0.01f);
            l.setDayTime(6000);
            w.tick(40);
            assertEquals(5 * 0.45f - 2 * 0.65f, PlayerHorror.of(p).dread(), 0.01f);

            // A macabre event falls due: it fires once, and the next one is counted from now.
            ModNetwork.CHANNEL.clearDelivered();
            h = PlayerHorror.of(p);
            h.setNextMacabre(l.m_46467_());
            h.save();
            ((LegacyRandomSource) p.m_217043_()).setSeed(5); // picks footprints (by day the rest of the pool is the silent circle)
            w.tick(20);
            now = l.m_46467_();
            h = PlayerHorror.of(p);
            assertEquals(1, packets(p, FootprintsPacket.class).size(), "fired");
            assertTrue(h.nextMacabre() >= now + (long) (15 * 1200 * 0.7), "rescheduled: " + (h.nextMacabre() - now));
            w.tick(40);
            assertEquals(1, packets(p, FootprintsPacket.class).size(), "only once");
        }
    }
}
