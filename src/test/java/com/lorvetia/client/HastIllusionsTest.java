package com.lorvetia.client;

import static com.lorvetia.client.ScreenEffectsTest.blit;
import static com.lorvetia.client.ScreenEffectsTest.played;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.lorvetia.TestWorld;
import com.lorvetia.entity.labyrinth.StitchedEntity;
import com.lorvetia.horror.HorrorDirector;
import com.lorvetia.network.HastFxPacket;
import com.lorvetia.network.IllusionPacket;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 18, jobs C3 and C4: the Hast's client effects, illusions and the doppelganger. */
class HastIllusionsTest {
    @TempDir
    Path world;

    /** C3: tension (riser, dark vignette, narrowing view), the rush (red vignette, tight view, shake) and the strike's face. */
    @Test
    void hastClientEffects() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            w.tick(5);
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().clearRecord();
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.TENSION, 0, 60));
            w.tick(30);
            assertTrue(mc.m_91106_().active().stream().anyMatch(s -> ModSounds.HAST_RISER.getId().equals(s.location())), "riser on");
            assertTrue(mc.f_91063_.fov() < 70.0 && mc.f_91063_.fov() > 66.0, "view narrows a little: " + mc.f_91063_.fov());
            assertTrue(blit(mc.lastGui(), "textures/misc/horror_vignette.png"));
            assertTrue(ClientHorror.heartbeatTicks > 0 && ClientHorror.fogCloseTicks > 0);
            w.tick(23);
            assertFalse(mc.m_91106_().active().stream().anyMatch(s -> ModSounds.HAST_RISER.getId().equals(s.location())),
                    "riser cut 8 ticks before the end");
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.RUSH, 0, 40));
            w.tick(38);
            assertTrue(mc.f_91063_.fov() < 60.0, "the rush tightens the view: " + mc.f_91063_.fov());
            assertTrue(ClientHorror.shakeTicks > 0, "shaking through the rush");
            ModNetwork.send(p, new HastFxPacket(HastFxPacket.STRIKE, 0, HastFxPacket.FROM_BELOW));
            w.tick(3);
            assertTrue(HorrorOverlay.active());
            assertEquals(70.0, mc.f_91063_.fov(), 1e-6, "the strike ends the rush");
            assertTrue(blit(mc.lastGui(), "textures/misc/hast_scare.png"), "the Hast's face");
            assertEquals(1, played(mc, ModSounds.HAST_JUMPSCARE.getId()));
            w.tick(80);
            assertFalse(HorrorOverlay.active());
        }
    }

    /** C4: a creature illusion stays while unseen and goes when stared at; the doppelganger creeps up and vanishes with a scare. */
    @Test
    void illusionsAndDoppelganger() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            p.m_146922_(0f);                       // facing +Z
            p.m_146926_(0f);
            p.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(Items.f_42000_));
            w.tick(5);
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().clearRecord();
            Vec3 behind = p.m_20182_().m_82520_(0, 0, -20);
            HorrorDirector.sendIllusion(p, IllusionPacket.DISTANT, IllusionPacket.KIND_STITCHED, behind, 0f, 10);
            w.tick(5);
            StitchedEntity st = stitched(mc, behind);
            assertTrue(st.clientOnly && !st.m_213877_(), "shown on this client only");
            w.tick(8);
            assertTrue(st.m_213877_(), "its time out and unseen, it goes");
            HorrorDirector.sendIllusion(p, IllusionPacket.DISTANT, IllusionPacket.KIND_STITCHED, behind, 0f, 200);
            w.tick(5);
            st = stitched(mc, behind);
            p.m_146922_(180f);                     // turn round and stare
            w.tick(14);
            assertTrue(st.m_213877_(), "stared at, it goes early");
            assertTrue(mc.renderErrors().isEmpty(), "" + mc.renderErrors());

            p.m_146922_(0f);
            HorrorDirector.sendIllusion(p, IllusionPacket.FOLLOW, IllusionPacket.KIND_PLAYER, behind.m_82520_(0, 0, 12), 0f, 400);
            w.tick(2);
            DoppelgangerPlayer d = (DoppelgangerPlayer) mc.f_91073_.m_6443_(DoppelgangerPlayer.class,
                    new AABB(behind, behind).m_82400_(14), e -> true).get(0);
            assertEquals(p.m_36316_().getName(), d.m_36316_().getName());
            assertTrue(d.m_21205_().m_150930_(Items.f_42000_), "holds what the player holds");
            double start = d.m_20270_(mc.f_91074_);
            w.tick(20);
            assertTrue(d.m_20270_(mc.f_91074_) < start - 2, "creeps up while unwatched");
            w.tick(40);
            assertTrue(d.m_213877_(), "gone once within reach");
            assertEquals(1, played(mc, ModSounds.BREATHING.getId()));
        }
    }

    private static StitchedEntity stitched(Minecraft mc, Vec3 at) {
        List<StitchedEntity> l = mc.f_91073_.m_6443_(StitchedEntity.class, new AABB(at, at).m_82400_(2), e -> !e.m_213877_());
        assertEquals(1, l.size());
        return l.get(0);
    }
}
