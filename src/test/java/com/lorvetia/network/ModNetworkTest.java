/*
 * Sends one packet of each of nine kinds to a logged-in player, then runs the client's queued
 * tasks and reads back what each handler stored. Some values come from public getters, others from
 * private fields read through reflection by get. A second world-state packet at the end checks
 * that the closed eye opens again.
 */
package com.lorvetia.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.client.ClientDecals;
import com.lorvetia.client.ClientHorror;
import com.lorvetia.client.ClientMap;
import com.lorvetia.client.ClientProgress;
import com.lorvetia.client.ClientRiftCompass;
import com.lorvetia.client.ClientWorldState;
import com.lorvetia.client.HastFx;
import com.lorvetia.client.HorrorOverlay;
import com.lorvetia.entity.overworld.VisitorEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * After common setup the nine client-bound packets of lorvetia:main, sent from
 * the server through ModNetwork, reach their client handlers with the values they were built with.
 */
class ModNetworkTest {
    @Test
    void everyPacketReachesItsClientHandler(@TempDir Path dir) throws Exception {
        try (TestWorld w = TestWorld.open(dir)) {
            ServerPlayer p = w.login();
            w.tick(2);
            Minecraft mc = Minecraft.m_91087_();
            // The illusion is placed 4 blocks along x and 2 along z from the player; the search
            // box below looks only at that point.
            double x = p.m_20185_() + 4, y = p.m_20186_(), z = p.m_20189_() + 2;
            // Decals may already hold prints from earlier, so only those added after this count
            // are checked.
            int printsBefore = prints().size();

            ModNetwork.send(p, new JumpscarePacket(JumpscarePacket.VISITOR));
            ModNetwork.send(p, new IllusionPacket(IllusionPacket.DISTANT, IllusionPacket.KIND_VISITOR, x, y, z, 90f, 60));
            ModNetwork.send(p, new ScreenEffectPacket(ScreenEffectPacket.RIFT_WARP, 37));
            // The four float arrays run in parallel, one print per index; the third print must
            // come out with delay 16, twice the 8 sent, and life 40.
            ModNetwork.send(p, new FootprintsPacket(new float[] {1.5f, 2.5f, 3.5f}, new float[] {64f, 64f, 65f},
                    new float[] {-1f, -2f, -3f}, new float[] {10f, 20f, 30f}, 8, 40));
            // The world state goes out through sendAll, to every player, rather than to this one.
            ModNetwork.sendAll(new WorldStatePacket(true, true));
            ModNetwork.send(p, new ProgressPacket(3, 2, 55f));
            // The last cell value, 300, lies beyond the range of a byte, so this checks that cells
            // keep their full short value.
            ModNetwork.send(p, new MapViewPacket(2, 3, -4, 7, new short[] {1, 2, 3, 4, 5, 6, 7, 8, 300}));
            ModNetwork.send(p, new RiftCompassPacket(true, 120, -340, 2));
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.RUSH, 0, 30));
            mc.runTasks(); // the client thread runs the handlers' queued work

            assertEquals(JumpscarePacket.VISITOR, get(HorrorOverlay.class, "jsType"));
            // The box spans 0.1 on each side of the illusion's point, and only client-only
            // visitors count.
            List<VisitorEntity> seen = mc.f_91073_.m_6443_(VisitorEntity.class,
                    new AABB(x - 0.1, y - 0.1, z - 0.1, x + 0.1, y + 0.1, z + 0.1), e -> e.clientOnly);
            assertEquals(1, seen.size());
            assertEquals(90f, seen.get(0).m_146908_());
            assertEquals(37, get(ClientHorror.class, "warpTicks"));

            // Only the prints added by this packet are taken, using the count read before anything
            // was sent.
            List<?> prints = prints().subList(printsBefore, prints().size());
            assertEquals(3, prints.size());
            Object third = prints.get(2);
            assertEquals(List.of(3.5f, 65f, -3f, 30f, 16, 40), List.of(get(third, "x"), get(third, "y"),
                    get(third, "z"), get(third, "yaw"), get(third, "delay"), get(third, "life")));

            assertTrue(ClientWorldState.eyeClosed());
            assertTrue(ClientWorldState.riftsVisible()); // animate: the rifts shrink away over the closing
            assertEquals(List.of(3, 2, 55f), List.of(ClientProgress.deepest(), ClientProgress.theme(),
                    get(ClientProgress.class, "awake")));
            assertEquals(List.of(2, 3, -4, 7), List.of(get(ClientMap.class, "theme"), get(ClientMap.class, "size"),
                    get(ClientMap.class, "cx0"), get(ClientMap.class, "cz0")));
            assertArrayEquals(new short[] {1, 2, 3, 4, 5, 6, 7, 8, 300}, (short[]) get(ClientMap.class, "cells"));
            assertEquals(List.of(120, -340, 2), List.of(ClientRiftCompass.targetX(), ClientRiftCompass.targetZ(),
                    ClientRiftCompass.kind()));
            assertTrue(ClientRiftCompass.tracking(mc.f_91073_));
            assertEquals(30, get(HastFx.class, "rushTicks"));

            // Sending false, false afterwards shows that the handler sets the flag both ways and
            // does not just latch it on.
            ModNetwork.sendAll(new WorldStatePacket(false, false));
            mc.runTasks();
            assertFalse(ClientWorldState.eyeClosed());
        }
    }

    /**
     * The list is copied, so later sends do not change the snapshot being compared.
     */
    private static List<?> prints() throws Exception {
        return List.copyOf((List<?>) get(ClientDecals.class, "PRINTS"));
    }

    /** A private static field of a class, or a field of an object. */
    private static Object get(Object owner, String name) throws Exception {
        // A Class argument means a static field read with a null receiver; any other object means
        // that object's own field. getDeclaredField looks only at the class itself, not at its
        // superclasses.
        Class<?> c = owner instanceof Class<?> k ? k : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class<?> ? null : owner);
    }
}
