/*
 * Drives the Pale Eye and the Closed Eye through item uses in one temporary world, reading results
 * from the last chat key, stack counts, cooldowns and WorldHorrorData. The Pale Eye test follows a
 * single long path: a refusal by day, a night use that forms a rift after a delay, a walk into
 * that rift to reach the Galleries labyrinth, an Eye used there to be carried back out, and a last
 * refusal once the boss is marked defeated. The Closed Eye test places a rift just ahead of the
 * player and checks the refusal, the closing message, the lighting of the red rift and the
 * cooldown each step sets.
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.block.RiftBlock;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModBlocks;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Pale Eye and the Closed Eye. */
class EyeItemsTest {
    @TempDir
    Path world;

    /** The Pale Eye: refused by day (no cost); at night a rift opens 9 blocks ahead after 40 ticks; in the labyrinth it leads out, and the rift waits; refused after the boss. */
    @Test
    void paleEyeOpensAndLeads() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            WorldHorrorData data = WorldHorrorData.get(w.server);
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.PALE_EYE.get(), 3));
            // At day time 6000 the Eye is refused as too bright; 18000 is used below for night.
            o.setDayTime(6000);
            w.tick(1);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.pale_eye.too_bright", TestWorld.lastKey(p));
            assertEquals(3, p.m_21205_().getCount(), "a refusal costs nothing");
            assertFalse(p.m_36335_().m_41519_(ModItems.PALE_EYE.get()));

            // Teleported back to the same spot so the rift's distance from the player's start can
            // be checked.
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);
            o.setDayTime(18000);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.pale_eye.opens", TestWorld.lastKey(p));
            assertEquals(2, p.m_21205_().getCount());
            assertTrue(p.m_36335_().m_41519_(ModItems.PALE_EYE.get()));
            // Rifts known before the use are snapshotted so the new one can be picked out as the
            // only unfamiliar entry.
            java.util.Set<Long> known = java.util.Set.copyOf(data.knownRifts());
            // At 39 ticks after the use no new rift exists, and at 41 one does, bracketing the
            // 40-tick delay.
            w.tick(39);
            assertEquals(known, data.knownRifts(), "the rift takes 40 ticks to form");
            w.tick(2);
            // Takes the first long that was not in the snapshot and turns it back into a BlockPos;
            // orElseThrow fails the test if no rift was added.
            BlockPos rift = BlockPos.m_122022_(data.knownRifts().stream().filter(l -> !known.contains(l)).findFirst().orElseThrow());
            assertTrue(o.m_8055_(rift).m_60713_(ModBlocks.RIFT.get()));
            // The horizontal distance from the start point (0.5, 0.5) must be 9, within one block.
            assertEquals(9, Math.hypot(rift.m_123341_() - 0.5, rift.m_123343_() - 0.5), 1.0, "nine blocks ahead: " + rift);

            // stepping into the rift (from inside its ring of candles) leads into the labyrinth; the Eye leads out, and the rift the player lands in waits
            p.m_8999_(o, rift.m_123341_() + 0.5, rift.m_123342_(), rift.m_123343_() - 2.5, 0, 0);
            // Each tick recomputes the heading toward the rift centre, and the loop stops as soon
            // as the player leaves the overworld or after 60 ticks.
            for (int i = 0; i < 60 && p.m_9236_() == o; i++) {
                p.walkInternal(new net.minecraft.world.phys.Vec3(rift.m_123341_() + 0.5 - p.m_20185_(), 0, rift.m_123343_() + 0.5 - p.m_20189_()).m_82541_().m_82490_(0.2), false);
                w.tick(1);
            }
            // After the walk plus 63 more ticks, the player must be in the Galleries dimension.
            w.tick(63);
            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            assertEquals(lab, p.m_9236_());
            w.tick(400);
            // Points f_35977_ at the index of the first Pale Eye stack in f_35974_; orElseThrow
            // fails the test if none is carried.
            p.m_150109_().f_35977_ = p.m_150109_().f_35974_.indexOf(p.m_150109_().f_35974_.stream().filter(st -> st.m_150930_(ModItems.PALE_EYE.get())).findFirst().orElseThrow());
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.pale_eye.labyrinth", TestWorld.lastKey(p));
            assertEquals(1, p.m_21205_().getCount(), "the way out spends an Eye");
            // 48 ticks after the use the player is still in the labyrinth, and by 50 ticks they
            // are back in the overworld.
            w.tick(48);
            assertEquals(lab, p.m_9236_());
            w.tick(2);
            assertEquals(o, p.m_9236_(), "taken out after 50 ticks");
            // Another 120 ticks in the overworld show that the rift the player arrived at does not
            // send them back in that time.
            w.tick(120);
            assertEquals(o, p.m_9236_(), "the rift does not take the player straight back");

            // The boss is marked defeated at the current game time and 400 ticks pass before the
            // next use; the closed key and the unchanged count of 1 show the refusal spends no
            // Eye.
            data.markBossDefeated(o.m_46467_());
            w.tick(400);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.pale_eye.closed", TestWorld.lastKey(p));
            assertEquals(1, p.m_21205_().getCount());
        }
    }

    /** Before the boss's defeat the Closed Eye refuses; after it (and 160 ticks) it lights the rift the player faces. */
    @Test
    void closedEyeLightsTheRedPortal() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            BlockPos rift = new BlockPos(0, 64, 4);
            o.m_46597_(rift, ModBlocks.RIFT.get().m_49966_());
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);   // yaw 0 faces +z, the rift
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.CLOSED_EYE.get()));
            w.tick(1);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.red_portal.not_closed", TestWorld.lastKey(p));
            // A refusal still sets a 20-tick cooldown, which is why exactly 20 ticks pass before
            // the next use.
            assertEquals(20, p.m_36335_().remaining(ModItems.CLOSED_EYE.get()));

            WorldHorrorData.get(w.server).markBossDefeated(o.m_46467_());
            w.tick(20);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.red_portal.closing", TestWorld.lastKey(p));
            // After the closing message 160 more ticks must pass; the use then lights the rift red
            // and sets a 100-tick cooldown.
            w.tick(160);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.red_portal.wake", TestWorld.lastKey(p));
            assertTrue(o.m_8055_(rift).m_61143_(RiftBlock.RED));
            assertEquals(100, p.m_36335_().remaining(ModItems.CLOSED_EYE.get()));
        }
    }
}
