/*
 * Opens the same temporary world directory twice to check that the first-join welcome is
 * persisted. The first session expects the thanks and gift messages, one rift compass and one
 * rules book. The second expects the thanks again but no key containing ".given", still exactly
 * one of each item, and a game time at least 20 ticks past the end of the first session, which
 * shows the saved world was loaded rather than made anew.
 */
package com.lorvetia.horror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.lore.RulesEvents;
import com.lorvetia.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A new world welcomes the player; run again, the data comes back and nothing is given twice. */
class WelcomeTest {
    /**
     * A field rather than a per-method parameter, so both sessions in the one test method clearly
     * share a single directory.
     */
    @TempDir
    Path world;

    @Test
    void welcomeOnceThenDataComesBack() {
        long time;
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(20);
            String chat = chat(p);
            assertTrue(chat.contains("message.lorvetia.thanks.title"), chat);
            assertTrue(chat.contains("message.lorvetia.gifts.given"), chat);
            assertEquals(1, count(p, false));
            assertEquals(1, count(p, true));
            // Read before the first world closes, because the second session compares against it.
            time = w.overworld().m_46467_();
        }
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(20);
            String chat = chat(p);
            assertTrue(chat.contains("message.lorvetia.thanks.title"), chat);
            // Any key containing ".given" fails this check, so no gift message of any kind may
            // appear on the second run.
            assertFalse(chat.contains(".given"), chat);
            assertEquals(1, count(p, false));
            assertEquals(1, count(p, true));
            assertTrue(w.overworld().m_46467_() >= time + 20, "world time saved");
        }
    }

    private static String chat(ServerPlayer p) {
        StringBuilder b = new StringBuilder();
        // Turns each message into a string through Component.Serializer, one line per message, so
        // translation keys can be found by substring search.
        p.messagesInternal().forEach(m -> b.append(Component.Serializer.m_130703_(m.text())).append('\n'));
        return b.toString();
    }

    /** Rift compasses, or rules books, the player carries. */
    private static int count(ServerPlayer p, boolean rules) {
        int n = 0;
        // Sums stack counts over f_35974_, so two matching items in one stack count as two and
        // only that list is searched.
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (rules ? RulesEvents.isRules(s) : s.m_150930_(ModItems.RIFT_COMPASS.get())) n += s.getCount();
        }
        return n;
    }
}
