/*
 * Drives client HUD drawing and ground decals through a server-side event and network packets,
 * then inspects the client's recorded sounds, GUI draws and rendered vertices. blit and played
 * come from ScreenEffectsTest; frameVertices renders one frame into a reset buffer and counts its
 * vertices. Each test waits 5 ticks after login before starting, and every later check depends on
 * how many ticks have passed since the last packet or event.
 */
package com.lorvetia.client;

import static com.lorvetia.client.ScreenEffectsTest.blit;
import static com.lorvetia.client.ScreenEffectsTest.played;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import com.lorvetia.TestWorld;
import com.lorvetia.horror.MacabreEvents;
import com.lorvetia.network.MapViewPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Footprint decals, the map sheet HUD and the rift page flash. */
class HudDecalsTest {
    @TempDir
    Path world;

    /** A footprint trail (MacabreEvents) appears print by print, each with a step, drawn as ground quads, then fades away. */
    @Test
    void footprintDecals() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(5);
            Minecraft mc = Minecraft.m_91087_();
            // Clearing the sound record makes the step counts start from zero.
            mc.m_91106_().clearRecord();
            MacabreEvents.footprints(p, w.overworld(), RandomSource.m_216335_(3L));
            w.tick(1);
            assertEquals(1, played(mc, SoundEvents.f_11969_.m_11660_()), "the first step");
            // One print is one quad of 4 vertices; after the second step there are 8.
            assertEquals(4, frameVertices(mc), "one print drawn");
            w.tick(9);
            assertEquals(2, played(mc, SoundEvents.f_11969_.m_11660_()), "a step every 9 ticks");
            assertEquals(8, frameVertices(mc));
            // After 1650 more ticks every print has faded and no quad is drawn.
            w.tick(1650);
            assertEquals(0, frameVertices(mc), "all faded");
        }
    }

    /** The map sheet shows the last grid while held and fresh; a rift page flashes over the screen. */
    @Test
    void mapHudAndPageFlash() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(5);
            Minecraft mc = Minecraft.m_91087_();
            Theme t = Theme.byNumber(1);
            // floorDiv keeps negative offsets rounding down: for any pitch, an offset of −1 from
            // the origin gives cell −1, while plain division would give 0.
            int cx = Math.floorDiv((int) Math.floor(p.m_20185_()) - t.origin(), t.pitch());
            int cz = Math.floorDiv((int) Math.floor(p.m_20189_()) - t.origin(), t.pitch());
            // Nine cells form a 3 × 3 grid with −1 everywhere but the centre; index 4 is the
            // centre, which is why the grid's corner is sent as cx − 1, cz − 1.
            short[] cells = new short[9];
            Arrays.fill(cells, (short) -1);
            // 0b0101 sets two of the low four bits, and 2 << 8 puts 2 in the high byte: 5 + 512 =
            // 517.
            cells[4] = (short) (0b0101 | 2 << 8);   // the player's cell: two ways open, a red cross
            ModNetwork.send(p, new MapViewPacket(1, 3, cx - 1, cz - 1, cells));
            w.tick(3);
            // Without the map sheet in hand, the packet alone draws nothing.
            assertFalse(blit(mc.lastGui(), "textures/gui/map_sheet.png"), "not held: no sheet");
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MAP_SHEET.get()));
            // The packet is sent again after equipping, so the grid is fresh while the sheet is
            // held.
            ModNetwork.send(p, new MapViewPacket(1, 3, cx - 1, cz - 1, cells));
            w.tick(5);
            assertTrue(blit(mc.lastGui(), "textures/gui/map_sheet.png"), "held: the sheet");
            assertTrue(mc.lastGui().draws().stream().anyMatch(d -> "text".equals(d.kind())
                    && ("labyrinth.lorvetia." + t.id + ".name").equals(d.text())), "the maze's name");
            // Masking off the alpha compares only the RGB colour, so draws in the same red at any
            // opacity count.
            long red = mc.lastGui().draws().stream().filter(d -> (d.color() & 0xFFFFFF) == 0x8A1010).count();
            assertTrue(red >= 3, "cross and player dot: " + red);
            w.tick(60);
            // After 60 ticks with no new packet the grid is stale and the sheet is no longer
            // drawn.
            assertFalse(blit(mc.lastGui(), "textures/gui/map_sheet.png"), "stale grid fades");

            // 3 | 2 << 4 is 3 + 32 = 35: the low four bits hold page 3, the texture checked below,
            // and the next bits hold 2.
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.PAGE, 3 | 2 << 4));
            w.tick(2);
            assertTrue(blit(mc.lastGui(), "textures/block/rift_page_3.png"), "page 3 flashes");
            // 35 ticks later the page flash is gone.
            w.tick(35);
            assertFalse(blit(mc.lastGui(), "textures/block/rift_page_3.png"));
        }
    }

    /** Vertices one fresh frame draws. */
    private static int frameVertices(Minecraft mc) {
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        // Resetting the buffer first makes totalVertices count only this frame.
        buf.reset();
        mc.renderFrame(1f);
        return buf.totalVertices();
    }
}
