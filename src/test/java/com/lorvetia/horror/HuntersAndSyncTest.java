/*
 * Checks what one login and three later transitions do to the player's sync packets and hunters.
 * Packets are counted from the channel's delivered list, cleared before login so the counts start
 * at this session. The ProgressPacket count taken just after login is the baseline for the
 * dimension change. The test then checks that leaving the overworld removes a Hast, that death
 * removes a labyrinth hunter, and that respawn returns the player to the overworld with progress
 * theme 0 resent.
 */
package com.lorvetia.horror;

import static com.lorvetia.TestWorld.packets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.overworld.HastEntity;
import com.lorvetia.entity.overworld.VisitorEntity;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ProgressPacket;
import com.lorvetia.network.WorldStatePacket;
import com.lorvetia.registry.ModEntities;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Login syncs the world state; a change of dimension, a death and a respawn clear the player's hunters and resync progress. */
class HuntersAndSyncTest {
    @Test
    void huntersClearedAndStateSynced(@TempDir Path dir) {
        try (TestWorld w = TestWorld.open(dir)) {
            ModNetwork.CHANNEL.clearDelivered();
            ServerPlayer p = w.login();
            w.tick(2);
            assertEquals(1, packets(p, WorldStatePacket.class).size(), "login sends the boss flag");
            assertFalse(packets(p, WorldStatePacket.class).get(0).closed());
            // Baseline: the dimension change below must add exactly one ProgressPacket to it.
            int synced = packets(p, ProgressPacket.class).size();
            assertTrue(synced >= 1, "and the labyrinth progress");

            // A Hast hunting the player in the overworld is ended when the player leaves it.
            p.f_8906_.m_9774_(0.5, 64, 0.5, 0, 0);
            // The Hast stands 20 blocks ahead on +z, facing 180 toward the player, with kind
            // DISTANT and plan LEAVE.
            HastEntity hast = HastDirector.spawn(w.overworld(), p, new com.lorvetia.horror.HastSpots.Spot(new Vec3(0.5, 64, 20.5), 180f, null),
                    HastEntity.Kind.DISTANT, HastEntity.Plan.LEAVE, false, RandomSource.m_216335_(1));
            ServerLevel lab = w.server.m_129880_(Theme.byNumber(1).dimension());
            // Moves the player into labyrinth theme 1, one block above its floor.
            p.m_8999_(lab, 0.5, Theme.FLOOR_Y + 1, 0.5, 0, 0);
            assertTrue(hast.m_213877_(), "the Hast is gone with the change of dimension");
            assertEquals(synced + 1, packets(p, ProgressPacket.class).size());
            // The new packet carries theme 1, the labyrinth just entered.
            assertEquals(1, last(packets(p, ProgressPacket.class)).theme());

            // A creature hunting the player in the labyrinth is released when the player dies.
            VisitorEntity v = ModEntities.VISITOR.get().m_20615_(lab);
            // Four blocks from the player on the labyrinth floor, then added and aimed at him.
            v.m_6034_(4.5, Theme.FLOOR_Y + 1, 0.5);
            lab.m_7967_(v);
            v.setTarget(p);
            // 1000 damage is far more than the player's health, so he dies.
            p.m_6469_(p.m_269291_().m_269264_(), 1000f);
            assertFalse(p.m_6084_());
            assertTrue(v.m_213877_(), "hunter released on death");
            w.server.m_6846_().respawn(p, false);
            assertEquals(w.overworld(), p.m_9236_());
            // After respawning in the overworld the newest progress packet reports theme 0.
            assertEquals(0, last(packets(p, ProgressPacket.class)).theme(), "progress resynced on respawn");
        }
    }

    /**
     * Newest element; an empty list makes get(-1) fail.
     */
    private static <T> T last(java.util.List<T> l) {
        return l.get(l.size() - 1);
    }
}
