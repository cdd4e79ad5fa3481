/*
 * Client-side playback of the hastío sequence sent from the server as HastFxPacket: a tension
 * phase, a rush phase and a final strike. Each packet sets countdowns in shared static fields.
 * onClientTick lowers those countdowns once per tick, while onFov and render read them every frame
 * as a 0→1 progress to narrow the FOV and fade in a vignette. The riser sound is held between
 * calls so that a later rush, strike or late tension tick can stop it.
 */
package com.lorvetia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorvetia.LorveTia;
import com.lorvetia.network.HastFxPacket;
import com.lorvetia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/** Efectos de cliente del hastío: viñeta oscura que progresa con un riser sonoro,
 *  carrera con viñeta roja y FOV que se estrecha, y el golpe final. */
@Mod.EventBusSubscriber(modid = "lorvetia", value = Dist.CLIENT)
public final class HastFx {
    private static final ResourceLocation VIGNETTE =
            LorveTia.id("textures/misc/horror_vignette.png");

    private static int tensionTicks, tensionLen;
    @Nullable
    private static SoundInstance riser;
    private static int rushTicks, rushLen;

    private HastFx() {}

    public static void onPacket(HastFxPacket p) {
        Minecraft mc = Minecraft.m_91087_();
        // Packets that arrive with no level or player are dropped, and unknown types fall through
        // the switch without any effect.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        switch (p.type()) {
            case 0 -> startTension(mc, p.arg());
            case 1 -> strike(mc, p.arg());
            case 2 -> startRush(mc, p.arg());
        }
    }

    private static void startTension(Minecraft mc, int ticks) {
        // Calla la música y el ambiente.
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC);
        mc.m_91106_().m_120386_(null, SoundSource.AMBIENT);
        // A tension phase lasts at least 10 ticks, so the countdown always passes 8 and the riser
        // cut in onClientTick is always reached.
        tensionLen = Math.max(10, ticks);
        tensionTicks = tensionLen;
        // El riser global — la advertencia sonora del susto que viene.
        if (riser == null || !mc.m_91106_().m_120403_(riser)) {
            riser = global(ModSounds.HAST_RISER.get(), 0.75F, 1.0F);
            mc.m_91106_().m_120367_(riser);
        }
        // Both screen effects use the raw ticks from the packet, not the clamped tensionLen, and
        // run 30 and 20 ticks past it.
        ClientHorror.screenEffect(1, ticks + 30);
        ClientHorror.screenEffect(2, ticks + 20);
    }

    private static void startRush(Minecraft mc, int ticks) {
        stopRiser(mc);
        // The rush ends any tension in progress, so the dark vignette and the light FOV narrowing
        // give way to the red rush ones.
        tensionTicks = 0;
        rushLen = Math.max(8, ticks);
        rushTicks = rushLen;
        ClientHorror.screenEffect(2, rushLen + 40);
        ClientHorror.screenEffect(7, rushLen);
    }

    private static void strike(Minecraft mc, int style) {
        stopRiser(mc);
        tensionTicks = 0;
        rushTicks = 0;
        HorrorOverlay.startHast(style); // el destello según el estilo
    }

    private static void stopRiser(Minecraft mc) {
        if (riser != null) mc.m_91106_().m_120399_(riser);
        riser = null;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // While the game is paused, the countdowns freeze, and the vignette and FOV hold their
        // current level.
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        // The riser stops when 8 tension ticks remain, leaving a short silence before the phase
        // ends.
        if (tensionTicks > 0 && --tensionTicks == 8 && riser != null) stopRiser(mc); // corte del riser antes del final
        // Effect 7 is re-armed for 8 ticks at every multiple of 8 above 0, so it lasts exactly
        // through the rush.
        if (rushTicks > 0 && --rushTicks > 0 && rushTicks % 8 == 0)
            ClientHorror.screenEffect(7, 8); // se renueva cada 8 ticks durante la carrera
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        float k = tension((float) e.getPartialTick());
        float r = rush((float) e.getPartialTick());
        // Example: tensionLen 40, tensionTicks 20, partial tick 0.5 gives k = 1 − 19.5/40 =
        // 0.5125, so the FOV is scaled by about 0.974.
        if (k > 0.001F) e.setFOV(e.getFOV() * (1.0D - 0.05D * k)); // estrechamiento sutil en la tensión
        // The rush narrowing grows with the square of progress: at r = 0.5 the factor is 1 −
        // 0.17·0.25 = 0.9575, and at the end it is 0.83.
        if (r > 0.001F) e.setFOV(e.getFOV() * (1.0D - 0.17D * r * r));
    }

    static void render(GuiGraphics g, float pt, int width, int height) {
        float k = tension(pt);
        if (k > 0.001F) vignette(g, width, height, 0.05F, 0.0F, 0.0F, 0.55F * k);
        float r = rush(pt);
        if (r > 0.01F) vignette(g, width, height, 0.8F, 0.02F, 0.02F, 0.9F * r);
    }

    /**
     * Progress rises from 0 toward 1 as tensionTicks falls, and the partial tick smooths it
     * between ticks.
     */
    private static float tension(float pt) {
        if (tensionTicks <= 0 || tensionLen <= 0) return 0;
        return Mth.m_14036_(1.0F - (tensionTicks - pt) / tensionLen, 0.0F, 1.0F);
    }

    private static float rush(float pt) {
        if (rushTicks <= 0 || rushLen <= 0) return 0;
        return Mth.m_14036_(1.0F - (rushTicks - pt) / rushLen, 0.0F, 1.0F);
    }

    private static void vignette(GuiGraphics g, int width, int height,
                                 float r, float gr, float b, float a) {
        RenderSystem.enableBlend();
        g.m_280246_(r, gr, b, Mth.m_14036_(a, 0.0F, 1.0F));
        // Passing the screen size as the texture size stretches the whole vignette image once
        // across the screen.
        g.m_280163_(VIGNETTE, 0, 0, 0, 0, width, height, width, height);
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    private static SoundInstance global(SoundEvent s, float volume, float pitch) {
        // The sound has no attenuation and is placed at a relative 0,0,0, so it is heard at the
        // same volume wherever the player stands.
        return new SimpleSoundInstance(s.m_11660_(), SoundSource.HOSTILE, volume, pitch,
                SoundInstance.m_235150_(), false, 0, SoundInstance.Attenuation.NONE,
                0.0D, 0.0D, 0.0D, true);
    }

    static void clear() {
        // Clearing forgets the riser reference without calling the sound manager.
        tensionTicks = tensionLen = 0;
        rushTicks = rushLen = 0;
        riser = null;
    }
}
