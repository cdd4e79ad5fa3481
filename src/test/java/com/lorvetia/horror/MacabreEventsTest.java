/*
 * Runs four MacabreEvents scenes against a player at the origin facing +z, and checks each by what
 * it left in the world or sent to him. Packets are cleared first, so only these events' packets
 * are counted. A villager is frozen and released, crops behind him wither while crops ahead stay,
 * a skull with eight candles and one note appears behind him, and a bell tolls three times. A
 * seeded RandomSource is passed to the scenes that take one.
 */
package com.lorvetia.horror;

import static com.lorvetia.TestWorld.heard;
import static com.lorvetia.TestWorld.packets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ScreenEffectPacket;
import com.lorvetia.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Villagers freeze and stare then go back to life, unseen crops wither, a sacrifice circle appears behind, bells toll. */
class MacabreEventsTest {
    @Test
    void macabreScenes(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            ServerLevel l = w.overworld();
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0); // looking +z
            w.tick(21);
            ModNetwork.CHANNEL.clearDelivered();

            // Makes a villager from a type built here at 0.6 by 1.95 and places it 6 blocks ahead,
            // in view.
            Villager v = new EntityType<>(Villager::new, MobCategory.MISC, EntityDimensions.m_20395_(0.6f, 1.95f), "villager").m_20615_(l);
            v.m_6034_(6.5, 64, 6.5);
            l.m_7967_(v);
            MacabreEvents.animalsStare(p, l);
            // The stare sends a heartbeat effect with the value 260.
            assertTrue(packets(p, ScreenEffectPacket.class).contains(new ScreenEffectPacket(ScreenEffectPacket.HEARTBEAT, 260)));
            w.tick(32);
            assertTrue(v.m_21525_(), "frozen, staring");
            // 32 plus 240 makes 272 ticks, past thirteen seconds, by which time the villager must
            // move again.
            w.tick(240);
            assertFalse(v.m_21525_(), "let go after thirteen seconds");

            // One crop at z -5, behind the player, and one at z 6, ahead; both are set fully grown
            // at age 7.
            BlockPos behind = new BlockPos(2, 64, -5), ahead = new BlockPos(0, 64, 6);
            l.m_46597_(behind, ((CropBlock) Blocks.f_50092_).m_52289_(7));
            l.m_46597_(ahead, ((CropBlock) Blocks.f_50092_).m_52289_(7));
            MacabreEvents.witherCrops(p, l);
            assertEquals(0, l.m_8055_(behind).m_61143_(CropBlock.f_52244_), "withered out of sight");
            assertEquals(7, l.m_8055_(ahead).m_61143_(CropBlock.f_52244_), "never in view");

            MacabreEvents.sacrificeCircle(p, l, RandomSource.m_216335_(3));
            int skulls = 0, candles = 0;
            // Counts only in the region behind, from z -20 to -5.
            for (BlockPos b : BlockPos.m_121940_(new BlockPos(-12, 62, -20), new BlockPos(12, 66, -5))) {
                if (l.m_8055_(b).m_60713_(Blocks.f_50310_)) skulls++;
                if (l.m_8055_(b).m_60713_(Blocks.f_152524_)) candles++;
            }
            assertEquals(1, skulls);
            // Exactly one skull and eight candles form the circle.
            assertEquals(8, candles);
            assertEquals(1, l.m_45976_(ItemEntity.class, new AABB(-12, 60, -20, 12, 70, -4)).size(), "and a note");

            MacabreEvents.bell(p, RandomSource.m_216335_(3));
            // 101 ticks leave time for exactly three tolls.
            w.tick(101);
            assertEquals(3, heard(p, ModSounds.BELL.get()), "three tolls");
        }
    }
}
