/*
 * Checks the client side of scares sent from the server: ScareDirector.full runs a creature's
 * jumpscare overlay in timed stages, and HastFxPacket phases drive sounds, field of view, vignette
 * and camera shake. Each test logs in, waits out earlier scares, clears the sound record, then
 * sends a scare and steps the world, reading the overlay state, the last GUI draw list, played
 * sounds and ClientHorror counters. The Hast test sends TENSION, RUSH and STRIKE in that order,
 * then a lone RUSH to show that the shake stops when the rush ends.
 */
package com.lorvetia.client;

import static com.lorvetia.client.ScreenEffectsTest.blit;
import static com.lorvetia.client.ScreenEffectsTest.played;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.network.HastFxPacket;
import com.lorvetia.network.JumpscarePacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jumpscare overlay and the Hast's client effects. */
class JumpscareHastTest {
    @TempDir
    Path world;

    /** A full scare (ScareDirector) runs the creature's overlay: dark, reveal with its sounds, aftermath; frame scares run apart. */
    @Test
    void jumpscareOverlay() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(100);                            // any earlier scare is over
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().clearRecord();
            ScareDirector.full(p, 2);               // no creature has type 2: nothing shows
            w.tick(1);
            assertFalse(HorrorOverlay.active());
            ScareDirector.full(p, JumpscarePacket.JAILER);
            // After 3 ticks the overlay is on but the jailer's sound hasn't played, which places
            // the dark stage ahead of the reveal.
            w.tick(3);
            assertTrue(HorrorOverlay.active());
            assertEquals(0, played(mc, ModSounds.JAILER_JUMPSCARE.getId()), "dark before the reveal");
            // Eight ticks after the call, the reveal has drawn the JailerEntity and played the
            // jumpscare and crash sounds once each.
            w.tick(5);
            assertTrue(mc.lastGui().draws().stream().anyMatch(d -> "entity".equals(d.kind()) && "JailerEntity".equals(d.text())),
                    "the jailer is drawn");
            assertEquals(1, played(mc, ModSounds.JAILER_JUMPSCARE.getId()));
            assertEquals(1, played(mc, ModSounds.JAILER_CRASH.getId()));
            assertTrue(ClientHorror.shakeTicks > 30, "the impact shakes longer");
            // Sixty-eight ticks after the call the fade is finished; one tinnitus play and a
            // positive heartbeatTicks show that the aftermath stage ran.
            w.tick(60);
            assertFalse(HorrorOverlay.active(), "over after its fade");
            assertEquals(1, played(mc, ModSounds.TINNITUS.getId()));
            assertTrue(ClientHorror.heartbeatTicks > 0, "aftermath heartbeat");
            // the Blot's frame scare covers the screen without a creature scare
            ScareDirector.full(p, JumpscarePacket.BLOT);
            // The Blot draws a full-screen blit instead of using the overlay, so active() stays
            // false while its far image is shown.
            w.tick(8);
            assertFalse(HorrorOverlay.active());
            assertTrue(blit(mc.lastGui(), "textures/misc/blot_scare_far.png"));
            assertEquals(1, played(mc, ModSounds.BLOT_JUMPSCARE.getId()));
            // Forty-eight ticks after the call, its maw image is no longer drawn.
            w.tick(40);
            assertFalse(blit(mc.lastGui(), "textures/misc/blot_scare_maw.png"), "over");
        }
    }

    /** Tension (riser, dark vignette, narrowing view), the rush (red vignette, tight view, shake) and the strike's face. */
    @Test
    void hastClientEffects() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(5);
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().clearRecord();
            // The message at the later riser check ties the 60 to the end of the phase: the riser
            // plays at tick 30, and the check at tick 53 falls after its cut at 52, eight ticks
            // before 60.
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.TENSION, 0, 60));
            w.tick(30);
            assertTrue(mc.m_91106_().active().stream().anyMatch(s -> ModSounds.HAST_RISER.getId().equals(s.location())), "riser on");
            // 70 is the normal view, as the strike check below shows; tension keeps it just under
            // that, above 66.
            assertTrue(mc.f_91063_.fov() < 70.0 && mc.f_91063_.fov() > 66.0, "view narrows a little: " + mc.f_91063_.fov());
            assertTrue(blit(mc.lastGui(), "textures/misc/horror_vignette.png"));
            assertTrue(ClientHorror.heartbeatTicks > 0 && ClientHorror.fogCloseTicks > 0);
            w.tick(23);
            assertFalse(mc.m_91106_().active().stream().anyMatch(s -> ModSounds.HAST_RISER.getId().equals(s.location())),
                    "riser cut 8 ticks before the end");
            // Rush for 40, checked at 38, still inside it: the view must be under 60 and the shake
            // still running.
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.RUSH, 0, 40));
            w.tick(38);
            assertTrue(mc.f_91063_.fov() < 60.0, "the rush tightens the view: " + mc.f_91063_.fov());
            assertTrue(ClientHorror.shakeTicks > 0, "shaking through the rush");
            // The strike takes FROM_BELOW in the slot that held the durations above.
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.STRIKE, 0, HastFxPacket.FROM_BELOW));
            w.tick(3);
            assertTrue(HorrorOverlay.active());
            // The strike puts the view back to exactly 70 right away, ending the rush early.
            assertEquals(70.0, mc.f_91063_.fov(), 1e-6, "the strike ends the rush");
            assertTrue(blit(mc.lastGui(), "textures/misc/hast_scare.png"), "the Hast's face");
            assertEquals(1, played(mc, ModSounds.HAST_JUMPSCARE.getId()));
            // Eighty ticks later the strike's overlay has finished.
            w.tick(80);
            assertFalse(HorrorOverlay.active());
            // the shake ends with the rush
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.RUSH, 0, 40));
            // Forty-one ticks is one past the rush's 40, so both the view and shakeTicks must be
            // back to rest.
            w.tick(41);
            assertEquals(70.0, mc.f_91063_.fov(), 1e-6, "the rush is over");
            assertEquals(0, ClientHorror.shakeTicks, "no shake past the rush");
        }
    }
}
