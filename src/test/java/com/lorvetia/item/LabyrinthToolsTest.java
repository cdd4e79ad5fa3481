/*
 * Tests the Dowsing Pendulum and the Map Sheet first in the overworld, where neither finds
 * anything, then at the start cell of the Galleries labyrinth. Results are read from the newest
 * chat component's key and arguments, the held stack's wear, the remaining cooldown, the map bits
 * stored in the player's horror data, and the GUI draws recorded by the test client. toStart finds
 * the start cell through the same layout the labyrinth chunk generator uses, which puts the player
 * in an open cell on its floor.
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.LorveTia;
import com.lorvetia.TestWorld;
import com.lorvetia.horror.PlayerHorror;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.LabyrinthChunkGenerator;
import com.lorvetia.world.labyrinth.MazeLayout;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Dowsing Pendulum and the Map Sheet, in the Galleries. */
class LabyrinthToolsTest {
    @TempDir
    Path world;

    /** Held 40 ticks, the pendulum stays still outside (no wear) and points inside a labyrinth (one point of wear); 100-tick cooldown either way. */
    @Test
    void pendulumPointsInTheLabyrinth() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.DOWSING_PENDULUM.get()));
            w.tick(1);
            // At 39 ticks of holding, the newest message is not a pendulum one; at 40 it is.
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            w.tick(39);
            assertTrue(!last(p).key().startsWith("message.lorvetia.pendulum"), "still swinging");
            w.tick(1);
            assertEquals("message.lorvetia.pendulum.still", last(p).key());
            assertEquals(0, p.m_21205_().m_41773_());
            // The cooldown is 100, allowed to be off by one.
            assertEquals(100, p.m_36335_().remaining(ModItems.DOWSING_PENDULUM.get()), 1);

            toStart(w, p);
            // 100 ticks clear the cooldown left by the outside swing before the second use.
            w.tick(100);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            w.tick(40);
            MutableComponent m = last(p);
            // Inside the labyrinth the key names one of four strengths, and its first argument is
            // a direction key.
            assertTrue(m.key().matches("message\\.lorvetia\\.pendulum\\.(strong|firm|weak|faint)"), m.key());
            assertTrue(((MutableComponent) m.args()[0]).key().startsWith("message.lorvetia.dir."));
            assertEquals(1, p.m_21205_().m_41773_(), "a found way wears the pendulum");
        }
    }

    /** A study outside is blank (no cooldown); held in the maze the sheet shows what was seen; a study reveals farther. */
    @Test
    void mapSheetStudiesAndShows() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MAP_SHEET.get()));
            w.tick(1);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            // Outside a labyrinth a study is blank and leaves no cooldown.
            assertEquals("message.lorvetia.map.blank", last(p).key());
            assertEquals(0, p.m_36335_().remaining(ModItems.MAP_SHEET.get()));

            toStart(w, p);
            // Eight ticks of simply holding the sheet are enough to mark nearby cells as seen.
            w.tick(8);
            int held = seen(p);
            assertTrue(held > 1, "holding reveals nearby cells: " + held);
            // The test client records every draw call; a blit of the map sheet texture shows the
            // sheet is drawn while it is held.
            assertTrue(Minecraft.m_91087_().lastGui().draws().stream()
                    .anyMatch(d -> "blit".equals(d.kind()) && LorveTia.id("textures/gui/map_sheet.png").equals(d.texture())), "the sheet shows");
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertTrue(seen(p) > held, "a study reveals farther: " + held + " -> " + seen(p));
            // A study in the maze sets a 30-tick cooldown.
            assertEquals(30, p.m_36335_().remaining(ModItems.MAP_SHEET.get()));
        }
    }

    /** The player at the Galleries' start cell, on its floor. */
    private static void toStart(TestWorld w, ServerPlayer p) {
        ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
        MazeLayout m = LabyrinthChunkGenerator.layout(lab, Theme.GALLERIES);
        // Centre of the start cell through the layout's cell-to-world conversion, at y 49.
        p.m_8999_(lab, m.worldX(m.startCell) + 0.5, 49, m.worldZ(m.startCell) + 0.5, 0, 0);
    }

    private static int seen(ServerPlayer p) {
        int n = 0;
        // Counts the set bits across the mapSeen array for the Galleries' number; masking with
        // 0xFF stops a negative byte from adding sign-extended bits.
        for (byte b : PlayerHorror.of(p).raw().m_128463_("mapSeen" + Theme.GALLERIES.number)) n += Integer.bitCount(b & 0xFF);
        return n;
    }

    private static MutableComponent last(ServerPlayer p) {
        var ms = p.messagesInternal();
        // Returns null when no message has arrived; the cast expects the newest message text to be
        // a MutableComponent.
        return ms.isEmpty() ? null : (MutableComponent) ms.get(ms.size() - 1).text();
    }
}
