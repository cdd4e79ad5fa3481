/*
 * Runs one Vigil Lantern through lighting, burning, moving, refuelling with Oil Flasks, running
 * dry and being put out, all in one world. Fuel is read from the stack's wear value: it rises by
 * one for each held tick while lit, a flask lowers it, and reaching the limit puts the lantern
 * out. The light block is checked at the block containing the player's eye position, both at the
 * first spot and after a teleport.
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Vigil Lantern (toggle, fuel while held, light around the holder) and the Oil Flask. */
class LanternTest {
    @TempDir
    Path world;

    @Test
    void lanternBurnsLightsAndRefuels() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);
            ItemStack lantern = new ItemStack(ModItems.VIGIL_LANTERN.get());
            p.m_8061_(EquipmentSlot.MAINHAND, lantern);
            w.tick(1);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertTrue(VigilLanternItem.isLit(lantern));
            w.tick(10);
            // Captured before the move so the same block can later be checked for clearing.
            BlockPos eye = BlockPos.m_274446_(p.m_146892_());
            assertTrue(o.m_8055_(eye).m_60713_(Blocks.f_152480_), "a light at the holder's eye");
            assertTrue(o.m_46803_(eye.m_122012_()) >= 14, "it lights the spot");
            // After ten lit ticks the value is 10, allowed to be off by one.
            assertEquals(10, lantern.m_41773_(), 1, "one fuel point per held tick");

            // Moving five blocks east and ticking twice gives the light time to follow.
            p.m_8999_(o, 5.5, 64, 0.5, 0, 0);
            w.tick(2);
            assertTrue(o.m_8055_(eye).m_60795_(), "the light follows: the old one is cleared");
            assertTrue(o.m_8055_(BlockPos.m_274446_(p.m_146892_())).m_60713_(Blocks.f_152480_));

            p.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(ModItems.OIL_FLASK.get(), 2));
            // From 3000, one flask brings the value to 600, so a refill takes off about 2400.
            lantern.m_41721_(3000);
            p.gameMode.useItem(InteractionHand.OFF_HAND);
            assertEquals(600, lantern.m_41773_(), 1);
            assertEquals(1, p.m_21206_().getCount(), "one flask per refill");
            // At 0 there is nothing to refill: the use fails and the flask is kept.
            lantern.m_41721_(0);
            assertEquals(InteractionResult.FAIL, p.gameMode.useItem(InteractionHand.OFF_HAND));
            assertEquals("message.lorvetia.oil.nothing", TestWorld.lastKey(p));
            assertEquals(1, p.m_21206_().getCount());

            // Set four short of the limit, so four held ticks use up the rest of the fuel.
            lantern.m_41721_(lantern.m_41776_() - 4);
            w.tick(4);
            assertFalse(VigilLanternItem.isLit(lantern), "out of fuel");
            assertEquals("message.lorvetia.lantern.out", TestWorld.lastKey(p));
            // Two more ticks pass before the light block at the eye is checked as gone.
            w.tick(2);
            assertTrue(o.m_8055_(BlockPos.m_274446_(p.m_146892_())).m_60795_(), "the light goes with it");
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.lantern.empty", TestWorld.lastKey(p));
            assertFalse(VigilLanternItem.isLit(lantern));

            // With 100 set, the first use lights the lantern and the second puts it out; the ten
            // ticks after show that no fuel burns.
            lantern.m_41721_(100);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertFalse(VigilLanternItem.isLit(lantern), "a second use puts it out");
            w.tick(10);
            assertEquals(100, lantern.m_41773_(), "an unlit lantern burns nothing");
        }
    }
}
