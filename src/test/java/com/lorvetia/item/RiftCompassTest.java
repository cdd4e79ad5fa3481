/*
 * Checks the Rift Compass from the item use on the server to the needle on the client, all in one
 * test world. A rift is recorded in the world's horror data and the player stands 20 blocks south
 * of it, facing it. Using the compass must give the "points" message and a cooldown, and the
 * client state must then hold the rift's coordinates and kind. Turning around must swing the
 * needle half a turn. The steps share one player and one compass stack, so their order matters: an
 * empty hand has to drop the target, and a labyrinth level has to answer "elsewhere".
 */
package com.lorvetia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.client.ClientRiftCompass;
import com.lorvetia.horror.WorldHorrorData;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.Theme;
import com.lorvetia.world.portal.RiftLocator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Rift Compass's answer, and its needle (RiftCompassTracker -> RiftCompassPacket -> ClientRiftCompass). */
class RiftCompassTest {
    /**
     * JUnit makes a fresh directory for this test, and the world is saved there, so runs never
     * share a save.
     */
    @TempDir
    Path world;

    @Test
    void compassAnswersAndPoints() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            ServerLevel o = w.overworld();
            // The player stands at x 0.5, z 0.5 below, so the rift lies straight along +z; the
            // asserts further on expect the target 0, 20.
            BlockPos rift = new BlockPos(0, 64, 20);
            WorldHorrorData.get(w.server).addKnownRift(rift);
            p.m_8999_(o, 0.5, 64, 0.5, 0, 0);   // yaw 0 faces +z, the rift
            // One tick passes before the inventory is cleared, so the welcome's items are already
            // there to be removed.
            w.tick(1);
            p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);   // the welcome's compass too
            ItemStack compass = new ItemStack(ModItems.RIFT_COMPASS.get());
            p.m_8061_(EquipmentSlot.MAINHAND, compass);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.compass.points", TestWorld.lastKey(p));
            // No tick has run since the use, so the full 40 ticks of cooldown must still remain.
            assertEquals(40, p.m_36335_().remaining(ModItems.RIFT_COMPASS.get()));
            float ahead = 0;
            // Eighty ticks give the server time to send the target and the client time to apply
            // it; only the angle after the last tick is kept.
            for (int i = 0; i < 80; i++) {
                w.tick(1);
                ahead = ClientRiftCompass.angle(compass, null, null, 0);
            }
            assertTrue(ClientRiftCompass.tracking(Minecraft.m_91087_().f_91073_));
            assertEquals(0, ClientRiftCompass.targetX());
            assertEquals(20, ClientRiftCompass.targetZ());
            assertEquals(RiftLocator.Kind.ACTIVE.ordinal(), ClientRiftCompass.kind());
            // The needle angle is compared as a fraction of a full turn, so a half turn shows as a
            // difference of 0.5, within 0.03.
            p.m_146922_(180);   // turn around: the needle swings half a turn
            float behind = 0;
            for (int i = 0; i < 80; i++) {
                w.tick(1);
                behind = ClientRiftCompass.angle(compass, null, null, 0);
            }
            assertEquals(0.5, Math.abs(behind - ahead), 0.03, ahead + " then " + behind);

            p.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            // The 45 ticks let the client notice the empty hand before tracking is checked.
            w.tick(45);
            assertFalse(ClientRiftCompass.tracking(Minecraft.m_91087_().f_91073_), "without the compass the needle loses its target");
            // The compass goes back into the hand before the move, so the use in the labyrinth
            // below has the item to act on.
            p.m_8061_(EquipmentSlot.MAINHAND, compass);

            ServerLevel lab = w.server.m_129880_(Theme.GALLERIES.dimension());
            p.m_8999_(lab, 1000.5, 100, 0.5, 0, 0);
            w.tick(45);
            p.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertEquals("message.lorvetia.compass.elsewhere", TestWorld.lastKey(p));
            assertFalse(ClientRiftCompass.tracking(Minecraft.m_91087_().f_91073_), "no target outside the overworld");
        }
    }
}
