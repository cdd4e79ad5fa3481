/*
 * Pushes state to the client through packets and dimension changes, then reads the game renderer,
 * the moon texture, the recorded particles and the tower ambience to see the result. The steps run
 * in a fixed order on one player: a progress packet at night, a world-state packet that closes the
 * eye, the Dark labyrinth with its awakening raised, then the Red Rift tower. Each step waits some
 * ticks before asserting, so the client values have time to move toward their new targets.
 */
package com.lorvetia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.lorvetia.TestWorld;
import com.lorvetia.network.ModNetwork;
import com.lorvetia.network.ProgressPacket;
import com.lorvetia.network.WorldStatePacket;
import com.lorvetia.world.labyrinth.LabyrinthProgress;
import com.lorvetia.world.labyrinth.Theme;
import com.lorvetia.world.rift.RedRiftTravel;

import com.mojang.blaze3d.shaders.FogShape;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Moon, eye-closed state, progress fog, tower ambience, particles, dimension effects. */
class AtmosphereTest {
    @TempDir
    Path world;

    @Test
    void moonEyeFogTowerAndDimensionEffects() {
        try (TestWorld w = TestWorld.open(world)) {
            ServerPlayer p = w.login();
            Minecraft mc = Minecraft.m_91087_();
            GameRenderer gr = mc.f_91063_;
            // the deepest level taken reddens the moon and the night fog
            w.overworld().setDayTime(18000);
            ModNetwork.send(p, new ProgressPacket(3, 0, 0f));
            w.tick(41);
            assertEquals(4, ClientMoon.stage());
            ResourceLocation moon = new ResourceLocation("textures/environment/moon_phases.png");
            // While a stage is set, the moon texture is a DynamicTexture painted by the mod; once
            // it is no longer one, the plain texture is back.
            DynamicTexture painted = (DynamicTexture) mc.m_91097_().m_118506_(moon);
            assertEquals(0xFF0A0828, painted.pixels().m_84985_(16, 16), "stage 4 paints the shut eye's seam");
            // A red channel above the green one marks the reddened night fog.
            assertTrue(gr.fogColor()[0] > gr.fogColor()[1], "red night: " + java.util.Arrays.toString(gr.fogColor()));
            // the eye closes: rifts swell then shrink away, the moon comes back
            ModNetwork.sendAll(new WorldStatePacket(true, true));
            w.tick(40);
            // A riftScale above 1 right after closing is the swelling phase; 130 ticks later the
            // rifts are no longer visible at all.
            assertTrue(ClientWorldState.eyeClosed() && ClientWorldState.riftScale(0f) > 1f);
            assertEquals(0, ClientMoon.stage());
            assertFalse(mc.m_91097_().m_118506_(moon) instanceof DynamicTexture, "the plain moon is back");
            w.tick(130);
            assertFalse(ClientWorldState.riftsVisible());

            // the dark labyrinth: near fog closing as it wakes, black lightmap, fireflies of dust
            ServerLevel dark = w.server.m_129880_(Theme.DARK.dimension());
            p.m_8999_(dark, 0.5, 80, 0.5, 0f, 0f);
            // Awakening is raised before the 100 ticks, so the fog has time to close in before it
            // is measured.
            LabyrinthProgress.addAwakening(p, Theme.DARK, 100f);
            w.tick(100);
            assertEquals(FogShape.SPHERE, gr.fogShape());
            // The near fog must end between 7 and 11 blocks away.
            assertTrue(gr.fogFar() < 11f && gr.fogFar() > 7f, "dark fog " + gr.fogFar());
            // A vector length of 0 means every colour channel of that lightmap pixel is zero.
            assertEquals(0f, gr.lightTexture().pixel(5, 15).length(), 1e-6f, "pitch black below light 6");
            assertTrue(mc.f_91073_.recorded("particle").size() > 0, "dust in the dark");

            // the tower: swaying sphere fog, teal light, drifting ash and its own sounds
            ServerLevel tower = w.server.m_129880_(RedRiftTravel.DIM2);
            p.m_8999_(tower, 0.5, 80, 0.5, 0f, 0f);
            w.tick(220);
            // The range 34 to 48 leaves room for the fog distance swaying during the 220 ticks.
            assertTrue(gr.fogFar() >= 34f && gr.fogFar() <= 48f && gr.fogShape() == FogShape.SPHERE, "tower fog " + gr.fogFar());
            Vector3f c = gr.lightTexture().pixel(15, 0);
            // Green above red in this lightmap pixel is the teal tint.
            assertTrue(c.y > c.x, "teal tint " + c);
            // At least 30 particles of the drifting kind must be recorded over the 220 ticks in
            // the tower.
            assertTrue(mc.f_91073_.recorded("particle").stream().filter(r -> r.what() == ParticleTypes.f_123790_).count() >= 30);
            assertTrue(ClientTowerAmbience.lastIndex() >= 0, "a tower sound played");
        }
    }
}
