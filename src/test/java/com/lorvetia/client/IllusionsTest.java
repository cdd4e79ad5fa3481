/*
 * Sends illusions from the server through HorrorDirector.sendIllusion and checks, tick by tick,
 * how the entities they produce behave in the test client's world. A distant Stitched illusion is
 * checked twice: once left unwatched until it runs out, and once cut short when the player turns
 * to face it. A following player-shaped illusion is then checked for the copied profile name and
 * held item, its face texture in one rendered frame, the absent name tag, its approach, and a
 * single static sound when it vanishes.
 */
package com.lorvetia.client;

import static com.lorvetia.client.ScreenEffectsTest.played;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.lorvetia.LorveTia;
import com.lorvetia.TestWorld;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.network.IllusionPacket;
import com.lorvetia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Illusions and the doppelganger. */
class IllusionsTest {
    /**
     * Each run gets a fresh directory that TestWorld.open uses as its world folder, so nothing
     * saved carries over between runs.
     */
    @TempDir
    Path world;

    /** A creature illusion stays while unseen and goes when stared at; the doppelganger creeps up and vanishes with a scare. */
    @Test
    void illusionsAndDoppelganger() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_146922_(0f);                       // facing +Z
            p.m_146926_(0f);
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42000_));
            w.tick(160);                           // past the static gap of earlier scares
            Minecraft mc = Minecraft.m_91087_();
            // The sound record starts empty here, so the static count at the end sees only this
            // test's sounds.
            mc.m_91106_().clearRecord();
            // With the player facing +Z, this spot 20 blocks along -Z is behind her, so the
            // illusion starts unseen.
            Vec3 behind = p.m_20182_().m_82520_(0, 0, -20);
            // The last argument is 10 here and 200 below: with 10 the entity is gone 13 ticks
            // after sending, while with 200 it must be the stare that removes it within 19 ticks.
            HorrorDirector.sendIllusion(p, IllusionPacket.DISTANT, IllusionPacket.KIND_STITCHED, behind, 0f, 10);
            w.tick(5);
            StitchedEntity st = stitched(mc, behind);
            assertTrue(st.clientOnly && !st.m_213877_(), "shown on this client only");
            w.tick(8);
            assertTrue(st.m_213877_(), "its time out and unseen, it goes");
            // A second illusion at the same spot; the helper's filter skips the first one, which
            // is already removed.
            HorrorDirector.sendIllusion(p, IllusionPacket.DISTANT, IllusionPacket.KIND_STITCHED, behind, 0f, 200);
            w.tick(5);
            st = stitched(mc, behind);
            // Yaw 180 turns the player toward the spot behind her.
            p.m_146922_(180f);                     // turn round and stare
            w.tick(14);
            assertTrue(st.m_213877_(), "stared at, it goes early");
            assertTrue(mc.renderErrors().isEmpty(), "" + mc.renderErrors());

            p.m_146922_(0f);
            // This one is placed 12 blocks closer, 8 behind the player, with a span of 400, so it
            // can't time out within the 62 ticks it is watched below.
            HorrorDirector.sendIllusion(p, IllusionPacket.FOLLOW, IllusionPacket.KIND_PLAYER, behind.m_82520_(0, 0, 12), 0f, 400);
            w.tick(2);
            // A radius of 14 around the old spot covers the new one 12 blocks away; get(0) throws
            // and fails the test if nothing was spawned.
            DoppelgangerPlayer d = mc.f_91073_.m_6443_(DoppelgangerPlayer.class,
                    new AABB(behind, behind).m_82400_(14), e -> true).get(0);
            assertEquals(p.m_36316_().getName(), d.m_36316_().getName());
            assertTrue(d.m_21205_().m_150930_(Items.f_42000_), "holds what the player holds");
            var renderer = mc.entityRenderDispatcher().getRenderer(d);
            // The tag count is read before the frame, so a higher count afterwards would mean this
            // frame drew a name tag.
            int tags = renderer.nameTagsShown();
            var buf = mc.m_91269_().m_110104_();
            // Resetting the buffer source makes the vertex counts below reflect only the next
            // frame.
            buf.reset();
            mc.renderFrame(1f);
            assertTrue(buf.vertexCounts().getOrDefault(RenderType.m_110473_(LorveTia.id("textures/entity/doppelganger_face.png")), 0) > 0,
                    "its painted face");
            assertEquals(tags, renderer.nameTagsShown(), "no name tag");
            // The measure compared below must fall by more than 2 within 20 ticks.
            double start = d.m_20270_(mc.f_91074_);
            w.tick(20);
            assertTrue(d.m_20270_(mc.f_91074_) < start - 2, "creeps up while unwatched");
            // 40 more ticks, 62 since it was sent, by which time it has reached the player and
            // gone.
            w.tick(40);
            assertTrue(d.m_213877_(), "gone once within reach");
            assertEquals(1, played(mc, ModSounds.STATIC.getId()), "with a burst of static");
        }
    }

    /**
     * Returns the only live StitchedEntity within 2 blocks of the point in the client world,
     * failing the test on zero or several; removed ones are filtered out so an earlier illusion is
     * not counted.
     */
    private static StitchedEntity stitched(Minecraft mc, Vec3 at) {
        List<StitchedEntity> l = mc.f_91073_.m_6443_(StitchedEntity.class, new AABB(at, at).m_82400_(2), e -> !e.m_213877_());
        assertEquals(1, l.size());
        return l.get(0);
    }
}
