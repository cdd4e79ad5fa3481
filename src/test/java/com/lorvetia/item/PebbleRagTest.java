/*
 * Checks the Slate Pebble's alarm and the Wet Rag's protection from vent steam. throwNearWeaver
 * builds a floor, places a weaver 16 blocks away that targets the player, throws one pebble
 * downward, and counts the weaver's alarm clicks among the level's recorded sounds; the pebble
 * test calls it first in the Galleries in survival, then in the overworld in creative. The rag
 * test starts one vent eruption by hand and compares the player's health with the rag in the off
 * hand, in the main hand, and only in the inventory.
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.block.VentBlock;
import com.lorvetia.entity.ThrownPebble;
import com.lorvetia.entity.labyrinth.WeaverEntity;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.registry.ModItems;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Slate Pebble and the Wet Rag: SlatePebbleItem and WetRagItem. */
class PebbleRagTest {
    @TempDir
    Path world;

    /** A thrown pebble lands and its impact alarms a creature nearby in a labyrinth (its onAlarm runs), not outside one; creative keeps the pebble. */
    @Test
    void pebbleImpactAlarms() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.SLATE_PEBBLE.get(), 16));
            // A survival throw inside the labyrinth: exactly one alarm click and one pebble spent.
            assertEquals(1, throwNearWeaver(w, p, lab), "the weaver hears the impact");
            assertEquals(15, p.m_21205_().getCount(), "one pebble per throw");
            // The second throw is both in creative and outside any labyrinth: no clicks and an
            // unchanged stack.
            p.gameMode.changeGameModeInternal("creative");
            assertEquals(0, throwNearWeaver(w, p, w.overworld()), "no labyrinth, no alarm");
            assertEquals(15, p.m_21205_().getCount(), "creative keeps it");
        }
    }

    /** Throws a pebble at the floor 16 blocks from a hunting weaver; answers how often it clicked at its alarm. */
    private static long throwNearWeaver(TestWorld w, ServerPlayer p, ServerLevel level) {
        // x from -4 to 20 and z from -4 to 4 give a 25 × 9 floor at y 99, spanning x 996 to 1020,
        // under both the throw and the weaver.
        BlockPos c = new BlockPos(1000, 99, 0);
        for (int x = -4; x <= 20; x++)
            for (int z = -4; z <= 4; z++) level.m_46597_(c.m_7918_(x, 0, z), Blocks.f_50069_.m_49966_());
        p.m_8999_(level, 1000.5, 100, 0.5, 0, 80);   // looking down
        WeaverEntity weaver = ModEntities.WEAVER.get().m_20615_(level);
        // 16 blocks east of the player, on the same floor.
        weaver.m_6034_(1016.5, 100, 0.5);
        weaver.setTarget(p);
        level.m_7967_(weaver);
        w.tick(1);
        // Sounds recorded during setup are cleared so only the throw's sounds are counted.
        level.recorded.clear();
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        // Ten ticks let the pebble land and the weaver react.
        w.tick(10);
        assertTrue(weaver.m_6084_() && !weaver.m_213877_(), "the weaver was there to hear");
        // Discarded before counting so it does not carry over into the next call on the same
        // level.
        weaver.m_146870_();
        assertTrue(level.recorded("sound").stream().anyMatch(r -> r.what() == SoundEvents.f_12445_ && r.volume() == 1.6f), "the impact clatters");
        assertEquals(0, level.m_6443_(ThrownPebble.class, new AABB(c).m_82400_(30), e -> true).size(), "the pebble is spent on impact");
        // Only weaver clicks at volume 1.2 count as alarm clicks; clicks at other volumes are left
        // out.
        return level.recorded("sound").stream()
                .filter(r -> r.what() == ModSounds.WEAVER_CLICK.get() && r.volume() == 1.2f).count();
    }

    /** A player above an erupting vent is hurt when the rag is only carried, and spared with it in either hand. */
    @Test
    void wetRagSparesFromVentSteam() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos v = new BlockPos(10, 64, 10);
            o.m_46597_(v, ModBlocks.VENT.get().m_49966_());
            // One block above the vent, centred on it.
            p.m_8999_(o, 10.5, 65, 10.5, 0, 0);
            p.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.WET_RAG.get()));
            w.tick(2);
            BlockState s = o.m_8055_(v);
            // Calls a block method on the vent state directly with a seeded random source, so the
            // eruption starts at once rather than by chance.
            s.m_60734_().m_213898_(s, o, v, RandomSource.m_216335_(1));
            w.tick(30);
            // With the rag in the off hand, health stays at 20 through 30 ticks of the eruption.
            assertEquals(20f, p.m_21223_(), "the rag in the off hand spares");
            p.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.WET_RAG.get()));
            w.tick(5);
            assertEquals(20f, p.m_21223_(), "the rag in the main hand spares");
            // Copies the held rag into index 20 of f_35974_ before the main hand is emptied, so
            // the rag is carried but not held.
            p.m_150109_().f_35974_.set(20, p.m_21205_());
            p.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            w.tick(5);
            // Without a held rag, five ticks cost the player 3 health.
            assertEquals(17f, p.m_21223_(), "a rag only carried does not");
            // STAGE minus one counts the blasts so far: stage 4 means three.
            assertEquals(3, o.m_8055_(v).m_61143_(VentBlock.STAGE) - 1, "three blasts so far");
        }
    }
}
