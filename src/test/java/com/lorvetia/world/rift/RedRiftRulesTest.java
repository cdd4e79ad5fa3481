/*
 * Checks the Red Rift's refusals for a survival player: a bucket use gives FAIL, breaking and
 * placing change nothing, and the loft bed gives NOT_POSSIBLE_HERE, each followed by its message
 * key. The same bucket giving PASS in the overworld shows the refusal comes from the dimension,
 * not the item. Switching to creative then lets the ground block be destroyed.
 */
package com.lorvetia.world.rift;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In the Red Rift a player may not break, build or use a bucket (creative is exempt), and every bed refuses. */
class RedRiftRulesTest {
    @TempDir
    Path world;

    @Test
    void nothingChangesAndNobodySleeps() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            // An empty bucket built directly rather than taken from the registry.
            ItemStack bucket = new ItemStack(new BucketItem(Fluid.EMPTY, new Item.Properties()));
            p.m_8061_(EquipmentSlot.MAINHAND, bucket);
            p.m_8999_(w.overworld(), 0.5, 64, 0.5, 0, 90);
            assertEquals(InteractionResult.PASS, p.gameMode.useItem(InteractionHand.MAIN_HAND), "a bucket works in the overworld");

            RedRiftTravel.enter(p, new BlockPos(0, 64, 0));
            ServerLevel red = w.server.m_129880_(RedRiftTravel.DIM);
            // Pushing nextBlot to Long.MAX_VALUE keeps game time from ever reaching the next blot
            // spawn during the test.
            RedRiftDirector.data(red).nextBlot = Long.MAX_VALUE;   // no blot meanwhile
            p.m_8999_(red, 28.5, 64, 48.5, 0, 90);                  // looking down at the clearing
            w.tick(61);                                             // (the refusals speak once a game time of 60 is past)
            assertEquals(InteractionResult.FAIL, p.gameMode.useItem(InteractionHand.MAIN_HAND), "no bucket in the rift");
            assertEquals("message.lorvetia.red_rift.no_place", TestWorld.lastKey(p));

            BlockPos ground = new BlockPos(28, 63, 48);
            var before = red.m_8055_(ground);
            assertFalse(p.gameMode.destroyBlock(ground));
            assertEquals(before, red.m_8055_(ground));
            assertEquals("message.lorvetia.red_rift.no_break", TestWorld.lastKey(p));

            // Another 61 ticks pass before placing, and lastKey must again be no_place, so this
            // refusal has to send its own message.
            w.tick(61);
            // Four of the second registered block item; the count still being 4 afterwards shows
            // nothing was consumed.
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.BLOCK_ITEMS.get(1).get(), 4));
            TestWorld.use(p, ground);
            assertTrue(red.m_8055_(ground.m_7494_()).m_60795_(), "nothing built");
            assertEquals(4, p.m_21205_().getCount());
            assertEquals("message.lorvetia.red_rift.no_place", TestWorld.lastKey(p));

            BlockPos bed = new BlockPos(47, 70, 25);   // the loft's double bed
            // The bed refusal is read straight from sleepInternal, and the player must not be
            // sleeping afterwards.
            assertEquals(Player.BedSleepingProblem.NOT_POSSIBLE_HERE, p.sleepInternal(bed));
            assertFalse(p.m_5803_());
            assertEquals("message.lorvetia.red_rift.bed", TestWorld.lastKey(p));

            // The mode is put back to survival after the creative check.
            p.gameMode.changeGameModeInternal("creative");
            assertTrue(p.gameMode.destroyBlock(ground), "creative players are exempt");
            p.gameMode.changeGameModeInternal("survival");
        }
    }
}
