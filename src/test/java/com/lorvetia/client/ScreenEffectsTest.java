/*
 * Sends ScreenEffectPacket codes and minor scares from the server and checks what the client shows
 * on the next tick: camera roll, static and glitch images, blink fill, the rift shader, arrival
 * title, fog distance, heartbeats and boss music. The first test also checks rules on repeats: a
 * second static inside a 160-tick gap is dropped, a doubled boss start plays one track, and
 * logging in again lets the track start again. The second covers minor scares, a scare image
 * picked from a seeded random source and a Mimic's glitch screen capped at 30 ticks. The static
 * helpers at the end read recorded GUI draws and played sounds and are shared with the other
 * client tests.
 */
package com.lorvetia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.LorveTia;
import com.lorvetia.TestWorld;
import com.lorvetia.entity.labyrinth.MimicEntity;
import com.lorvetia.horror.GlitchStyle;
import com.lorvetia.horror.ScareDirector;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Screen effect codes, minor scares, images and glitch screens on the client. */
class ScreenEffectsTest {
    @TempDir
    Path world;

    /** Each ScreenEffectPacket code reaches ClientHorror and shows in the next client tick and frame. */
    @Test
    void screenEffectCodes() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(160);                            // past the static gap of earlier scares
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().clearRecord();
            // All six codes are sent before a single tick, so the asserts check that each one
            // leaves its own mark in the same client tick and frame.
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SHAKE, 20));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.STATIC, 100));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.BLINK, 3));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.RIFT_WARP, 5));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.ARRIVE, 6));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.FOG_CLOSE, 200));
            w.tick(1);
            assertNotEquals(0f, mc.f_91063_.m_109153_().roll(), "shake rolls the camera");
            // The request for 100 is held to 14 ticks, and one tick has passed, so 13 remain.
            assertEquals(13, ClientHorror.staticTicks, "static capped at 14 ticks");
            assertTrue(blit(mc.lastGui(), "textures/misc/glitch.png"), "static drawn");
            assertEquals(1, played(mc, ModSounds.STATIC.getId()));
            assertTrue(drew(mc.lastGui(), "fill", 0xFF000000), "blink covers the screen");
            // RIFT_WARP switches the post shader to the rift effect, which is turned off again by
            // the time of the check 30 ticks later.
            assertEquals(LorveTia.id("shaders/post/rift.json"), mc.f_91063_.postEffect());
            // ARRIVE sets the title to the arena name's translation key.
            assertEquals("labyrinth.lorvetia.arena.name", mc.f_91065_.title().getString());
            // a second glitch inside the 160-tick gap is dropped
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.STATIC, 100));
            // Thirty ticks on, the warp (5) and the shake (20) have run out, while the fog (200)
            // is still closing in; a static count still at 1 shows the second request was dropped.
            w.tick(30);
            assertEquals(1, played(mc, ModSounds.STATIC.getId()));
            assertNull(mc.f_91063_.postEffect(), "warp over: shader off");
            assertEquals(0f, mc.f_91063_.m_109153_().roll(), 1e-4f, "shake over");
            assertTrue(mc.f_91063_.fogFar() < 120f, "fog closes in: " + mc.f_91063_.fogFar());
            // the hunt beats the heart fast; its end stops the beats and opens the fog
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.HUNT_START, 200));
            // Within 20 ticks of the hunt starting, at least two heartbeats have played.
            w.tick(20);
            assertTrue(played(mc, ModSounds.HEARTBEAT.getId()) >= 2);
            assertTrue(blit(mc.lastGui(), "textures/misc/horror_vignette.png"), "hunt vignette");
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.HUNT_END, 0));
            w.tick(1);
            // The count is taken one tick after HUNT_END; 60 further ticks with the same count
            // show that the beats stopped.
            int beats = played(mc, ModSounds.HEARTBEAT.getId());
            w.tick(60);
            assertEquals(beats, played(mc, ModSounds.HEARTBEAT.getId()));
            assertTrue(mc.f_91063_.fogFar() > 150f, "fog opens again: " + mc.f_91063_.fogFar());
            // boss music starts once, and outside the flesh it fades away
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.BOSS_START, 0));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.BOSS_START, 0));
            // Two starts arriving in the same tick still give one play.
            w.tick(1);
            assertEquals(1, played(mc, ModSounds.MUSIC_BOSS.getId()));
            // Forty-five ticks later no boss track is still active.
            w.tick(45);
            assertTrue(mc.m_91106_().active().stream().noneMatch(s -> ModSounds.MUSIC_BOSS.getId().equals(s.location())));
            // quitting in the fight and joining again, the next start plays it again
            w.server.m_6846_().remove(p);
            p = w.login();
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.BOSS_START, 0));
            w.tick(1);
            assertEquals(2, played(mc, ModSounds.MUSIC_BOSS.getId()));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.BOSS_END, 0));
        }
    }

    /** Minor scares (red, roll, silhouette), a scare image and a creature's glitch screen. */
    @Test
    void minorScaresImagesGlitch() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(130);                            // past the Mimic glitch's own gap
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().clearRecord();
            // minorOf must report true for MINOR_RED.
            assertTrue(ScareDirector.minorOf(p, ScareDirector.MINOR_RED));
            w.tick(1);
            // The tint is matched by its RGB alone, with any nonzero alpha in the top byte, so any
            // fade level counts.
            assertTrue(mc.lastGui().draws().stream().anyMatch(d -> d.kind().equals("fill") && (d.color() & 0xFFFFFF) == 0x7A0004
                    && d.color() >>> 24 > 0), "red tint");
            assertEquals(1, played(mc, ModSounds.HEARTBEAT.getId()));
            w.tick(15);
            // Sixteen ticks later no draw of that colour remains.
            assertFalse(mc.lastGui().draws().stream().anyMatch(d -> (d.color() & 0xFFFFFF) == 0x7A0004), "red gone");
            // The minor scare code rides as the packet's second value; after one tick the roll
            // must pass 5 either way.
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SCARE_MINOR, ScareDirector.MINOR_ROLL));
            w.tick(1);
            assertTrue(Math.abs(mc.f_91063_.m_109153_().roll()) > 5f, "the screen lurches");
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.SCARE_MINOR, ScareDirector.MINOR_SILHOUETTE));
            w.tick(1);
            assertTrue(blit(mc.lastGui(), "textures/misc/scare/silhouette.png"));
            // The silhouette lasts less than 5 ticks.
            w.tick(4);
            assertFalse(blit(mc.lastGui(), "textures/misc/scare/silhouette.png"));

            // A fixed seed makes the pick repeatable, and the chosen index is read back from the
            // first slot of the player's "swImgHist" array, so the test needn't know it in
            // advance.
            ScareDirector.image(p, RandomSource.m_216335_(5L));
            int img = p.getPersistentData().m_128465_("swImgHist")[0];
            w.tick(1);
            assertTrue(blit(mc.lastGui(), "textures/misc/scare/scare_" + img + ".png"), "image " + img);
            assertEquals(1, played(mc, ModSounds.SCARE_HIT.getId()));
            // Seven ticks after the call, the image is gone.
            w.tick(6);
            assertFalse(blit(mc.lastGui(), "textures/misc/scare/scare_" + img + ".png"));

            MimicEntity mimic = ModEntities.MIMIC.get().m_20615_(w.overworld());
            mimic.m_6034_(p.m_20185_() + 5, p.m_20186_(), p.m_20189_());
            w.overworld().m_7967_(mimic);
            // The glitch is asked for 50 ticks, aimed at the player from a Mimic 5 blocks along x.
            mimic.glitch(GlitchStyle.MIMIC, 50, p);
            w.tick(2);
            // activeStyle gives the running style's id, or -1 when none is running.
            assertEquals(GlitchStyle.MIMIC.id, GlitchFx.activeStyle());
            assertTrue(blit(mc.lastGui(), "textures/misc/glitch_mimic.png"));
            w.tick(30);
            // Thirty-two ticks after the call it is already over, despite the 50 requested.
            assertEquals(-1, GlitchFx.activeStyle(), "capped at 30 ticks");
        }
    }

    /**
     * True when any recorded draw in g is a blit of the texture that LorveTia.id(path) gives.
     */
    static boolean blit(GuiGraphics g, String path) {
        return g.draws().stream().anyMatch(d -> "blit".equals(d.kind()) && LorveTia.id(path).equals(d.texture()));
    }

    /**
     * Counts every play of the sound id recorded since the last clearRecord, so repeats each add
     * one.
     */
    static int played(Minecraft mc, ResourceLocation id) {
        return (int) mc.m_91106_().played().stream().filter(s -> id.equals(s.location())).count();
    }

    /**
     * Matches the full ARGB value, alpha included, so a faded fill of the same colour does not
     * count.
     */
    static boolean drew(GuiGraphics g, String kind, int color) {
        return g.draws().stream().anyMatch(d -> d.kind().equals(kind) && d.color() == color);
    }
}
