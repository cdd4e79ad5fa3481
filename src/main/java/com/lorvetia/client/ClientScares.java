/*
 * Drives short client-side scare effects on two separate channels. start with effect 15 shows a
 * full-screen image for a few ticks with a hit sound. Any other effect stores value as a minor
 * type: its sounds play at once and the visual lasts 15 ticks. tick counts both channels down and
 * decays the camera roll. render draws whichever image and minor visual are still live, and clear
 * resets everything.
 */
package com.lorvetia.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.lorvetia.LorveTia;
import com.lorvetia.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** Client-side scare imagery and sound overlay state. */
public final class ClientScares {
    private static final ResourceLocation SILHOUETTE =
            LorveTia.id("textures/misc/scare/silhouette.png");

    /**
     * Shared randomness for durations, jitter offsets, roll direction and silhouette side.
     */
    private static final RandomSource RNG = RandomSource.m_216327_();
    private static int imageTicks;
    private static int image;
    private static int imageOx, imageOy;

    /**
     * -1 means no minor effect is active.
     */
    private static int minorType = -1;
    private static int minorTicks;
    private static boolean silhouetteLeft;
    private static float roll;
    /**
     * Previous tick's roll, kept so roll(pt) can interpolate between ticks.
     */
    private static float rollPrev;

    private ClientScares() {}

    public static void start(int effect, int value) {
        Minecraft mc = Minecraft.m_91087_();
        if (effect == 15) {
            // Values of 100 and above show the image for a longer test duration.
            boolean test = value >= 100;
            // Example: value 102 takes the test branch, so the image index comes from 2 and
            // imageTicks is 40.
            image = Mth.m_14045_(test ? value - 100 : value, 0, 5);
            imageTicks = test ? 40 : 3 + RNG.m_188503_(3);
            // Subtracting 4 and 3 lets the jitter move the image left or up as well as right or
            // down.
            imageOx = RNG.m_188503_(9) - 4;
            imageOy = RNG.m_188503_(7) - 3;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.SCARE_HIT.get(),
                    0.75f + RNG.m_188501_() * 0.2f, 0.55f));
            return;
        }

        // Any effect other than 15 arrives here, and only value picks the minor type. Types 2 and
        // 3 only set roll or play sounds; render draws nothing for them.
        minorType = value;
        minorTicks = 0;
        switch (value) {
            case 0 -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    ModSounds.HEARTBEAT.get(), 1.4f, 0.8f));
            case 1 -> mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    ModSounds.STATIC.get(), 1.2f, 0.4f));
            case 2 -> {
                // The sign is picked at random, so the roll tilts to either side by 10 to 16.
                roll = (RNG.m_188499_() ? 1 : -1) * (10f + RNG.m_188501_() * 6f);
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.WHISPER.get(), 0.6f, 1.0f));
            }
            case 3 -> {
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.SCARE_HIT.get(), 0.6f, 0.45f));
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.TINNITUS.get(), 1.0f, 0.25f));
            }
            case 4 -> {
                silhouetteLeft = RNG.m_188499_();
                mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.STATIC.get(), 0.9f, 0.2f));
            }
            default -> {}
        }
    }

    static void tick() {
        // The pre-decrement fires the follow-up screen effect exactly once, on the tick the image
        // expires.
        if (imageTicks > 0 && --imageTicks == 0) ClientHorror.screenEffect(0, 6);
        // minorTicks starts at 0 in start, so the minor effect is cleared on the tick it reaches
        // 15.
        if (minorType >= 0 && ++minorTicks > 14) minorType = -1;
        rollPrev = roll;
        // Example: a roll of 16 decays to 11.52, then to about 8.29.
        roll *= 0.72f;
    }

    static float roll(float pt) { return Mth.m_14179_(pt, rollPrev, roll); }

    static void render(GuiGraphics g, float pt, int w, int h) {
        if (imageTicks > 0) {
            ResourceLocation tex = LorveTia.id("textures/misc/scare/scare_" + image + ".png");
            // The image keeps 16:9 and overscans by 12 pixels. Example: at 1920×1080, iw = 1932,
            // ih = 1086 and x = -6 + imageOx, so the jitter does not expose the screen edge.
            int iw = Math.max(w, h * 16 / 9) + 12, ih = iw * 9 / 16;
            int x = (w - iw) / 2 + imageOx, y = (h - ih) / 2 + imageOy;
            g.m_280163_(tex, x, y, 0, 0, iw, ih, iw, ih);
        }

        if (minorType < 0) return;
        float t = minorTicks + pt;
        switch (minorType) {
            case 0 -> {
                // The alpha fades from 0.8 and reaches zero at about t = 8.9. The shift puts it in
                // the colour's top byte.
                float a = Mth.m_14036_(0.8f - t * 0.09f, 0f, 1f);
                g.m_280509_(0, 0, w, h, ((int) (a * 255) << 24) | 0x7A0004);
            }
            case 1 -> {
                // The flash draws only while minorTicks is 0, 1 or 3, which gives a flicker.
                if (minorTicks > 1 && minorTicks != 3) return;
                // Inverts the screen colours.
                g.m_280262_();
                RenderSystem.enableBlend();
                // Drawing white with source factor (1 - dst) and destination factor ZERO writes 1
                // - dst, which inverts each pixel.
                RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE_MINUS_DST_COLOR,
                        GlStateManager.DestFactor.ZERO);
                RenderSystem.setShader(GameRenderer::m_172811_);
                BufferBuilder buf = Tesselator.m_85913_().m_85915_();
                buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
                buf.m_5483_(0, 0, 0).m_6122_(255, 255, 255, 255).m_5752_();
                buf.m_5483_(0, h, 0).m_6122_(255, 255, 255, 255).m_5752_();
                buf.m_5483_(w, h, 0).m_6122_(255, 255, 255, 255).m_5752_();
                buf.m_5483_(w, 0, 0).m_6122_(255, 255, 255, 255).m_5752_();
                BufferUploader.m_231202_(buf.m_231175_());
                // Restores the default blending so later GUI draws are not inverted.
                RenderSystem.defaultBlendFunc();
                RenderSystem.disableBlend();
            }
            case 4 -> {
                if (minorTicks > 3) return;
                int sh = (int) (h * 0.85), sw = sh / 2;
                // The silhouette is sh tall and half as wide, and it hangs a fifth of its width
                // off the chosen edge. Example: h = 1000 gives sh = 850, sw = 425, and x = -85 on
                // the left.
                int x = silhouetteLeft ? -sw / 5 : w - sw + sw / 5;
                RenderSystem.enableBlend();
                g.m_280246_(1, 1, 1, minorTicks == 3 ? 0.4f : 0.95f);
                g.m_280163_(SILHOUETTE, x, h - sh, 0, 0, sw, sh, sw, sh);
                // Resets the tint so later GUI draws are not faded.
                g.m_280246_(1, 1, 1, 1);
                RenderSystem.disableBlend();
            }
            default -> {}
        }
    }

    static void clear() { imageTicks = 0; minorType = -1; rollPrev = roll = 0f; }
}
