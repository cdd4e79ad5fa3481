package com.lorvetia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorvetia.LorveTia;
import com.lorvetia.horror.GlitchStyle;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Pantalla glitch DRAMÁTICA (no marca de agua): cada estilo es un susto contundente
 *  y distinto. Ventanas de hasta 1.5 s, suavizadas al entrar/salir. Uso escaso: un
 *  cooldown propio por estilo y separación entre estilos. */
public final class GlitchFx {
    private static final ResourceLocation EDITOR =
            LorveTia.id("textures/misc/glitch_editor.png");
    private static final ResourceLocation EYE =
            LorveTia.id("textures/misc/glitch_eye.png");
    private static final ResourceLocation MIMIC =
            LorveTia.id("textures/misc/glitch_mimic.png");

    private static final Random RNG = new Random();

    private static final int ANY_GAP = 60;    // 3 s entre glitches de CUALQUIER estilo

    private static GlitchStyle style = GlitchStyle.GENERIC;
    private static int total;
    private static int left;
    private static int clock;
    /**
     * Starting far below zero means the first start() is never held back by ANY_GAP, since clock
     * begins at 0.
     */
    private static int lastAny = -100000;
    /**
     * Indexed by GlitchStyle.id, so every id must stay below 8. Entries start at 0, so each style
     * waits out its own gap from the first tick.
     */
    private static final int[] LAST = new int[8];
    private static long seed;

    private GlitchFx() {}

    /** Estilo actualmente visible (-1 si ninguno). */
    public static int activeStyle() {
        return left > 0 ? style.id : -1;
    }

    /** Dispara ignorando los cooldowns. */
    public static void forceStart(GlitchStyle s, int ticks) {
        // Both marks are pushed back so the cooldown checks pass. GENERIC or ticks <= 0 still make
        // start() refuse.
        lastAny = -100000;
        LAST[s.id] = -100000;
        start(s, ticks);
    }

    /** Dispara respetando el espaciado; false si el estilo es GENERIC, la duración no es
     *  positiva o hay cooldown pendiente. */
    public static boolean start(GlitchStyle s, int ticks) {
        if (s == GlitchStyle.GENERIC || ticks <= 0) return false;
        // Both gaps are counted in client ticks of clock, not in frames.
        if (clock - lastAny < ANY_GAP || clock - LAST[s.id] < s.gap) return false;
        style = s;
        // total and left begin equal and are capped at 30 ticks (1.5 s at 20 tps). For example, a
        // request for 50 ticks gives 30.
        total = left = Math.min(ticks, 30); // 1.5 s máx
        // A fresh seed per trigger gives each glitch its own layout and timecode start.
        seed = RNG.nextLong();
        lastAny = LAST[s.id] = clock;
        return true;
    }

    /**
     * Runs every client tick. clock always advances, while left stops at 0.
     */
    static void tick() {
        clock++;
        if (left > 0) left--;
    }

    static void render(GuiGraphics g, float pt, int width, int height) {
        if (left <= 0) return;
        // Example: total 30, left 15, pt 0.5 gives p = 1 - 14.5/30 ≈ 0.52. Math.max avoids
        // dividing by zero. The envelope reaches full at p = 0.125 and starts fading at p = 0.8.
        float p = Mth.m_14036_(1.0F - (left - pt) / Math.max(1, total), 0.0F, 1.0F); // 0→1
        // Envolvente de intensidad: entra y sale de golpe (no se "instala").
        float env = Math.min(1.0F, Math.min(p * 8.0F, (1.0F - p) * 5.0F));
        // With the same seed for two ticks, every frame in that span draws the same offsets
        // instead of flickering each frame.
        Random r = new Random(seed + (clock >> 1)); // varía a media frecuencia (legible)
        RenderSystem.enableBlend();
        switch (style) {
            case EDITOR -> editor(g, p, env, r, width, height);
            case EYE -> eye(g, p, env, width, height);
            case MIMIC -> mimic(g, p, env, r, width, height);
            default -> {}
        }
        // The shader colour is reset so that later GUI drawing is not tinted or faded.
        g.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    // ---- 1 · EDITOR: textura corrompida + filos de color + barra de estática + REC ----

    /** Bandas del Editor reutilizables: glitch_editor.png a pantalla completa con
     *  offsets que dependen de {@code variation} (dos capas + filos rojo/cian). */
    public static void drawEditorBands(GuiGraphics g, int w, int h, float alpha, int variation) {
        // The same variation always yields the same offsets, so callers control when the bands
        // change.
        Random r = new Random(variation * 1315423911L);
        RenderSystem.enableBlend();
        // Dos capas offseteadas de la MISMA textura.
        for (int i = 0; i < 2; i++) {
            g.m_280246_(1, 1, 1, alpha * (i == 0 ? 1.0f : 0.6f));
            g.m_280163_(EDITOR, 0, 0, r.nextInt(256), r.nextInt(256), w, h, 256, 256);
        }
        // Filos cian/rojo por separado (aberración que muerde los bordes).
        g.m_280246_(1, 0.15f, 0.25f, alpha * 0.3f);
        g.m_280163_(EDITOR, 6, 0, r.nextInt(256), 0, w, h, 256, 256);
        g.m_280246_(0.1f, 0.9f, 1, alpha * 0.3f);
        g.m_280163_(EDITOR, -6, 0, r.nextInt(256), 0, w, h, 256, 256);
        g.m_280246_(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    /**
     * Cubic ease-out with the input clamped to 0..1. For example, 0.5 gives 0.875.
     */
    private static float easeOut(float t) {
        float k = 1.0F - Mth.m_14036_(t, 0.0F, 1.0F);
        return 1.0F - k * k * k;
    }

    private static void editor(GuiGraphics g, float p, float env, Random r,
                               int w, int h) {
        // Base corrompida + capa rebanada a otro offset, mordiendo los filos.
        for (int i = 0; i < 2; i++) {
            int ox = r.nextInt(256), oy = r.nextInt(256);
            g.m_280246_(1, 1, 1, env * (i == 0 ? 0.85f : 0.5f));
            g.m_280163_(EDITOR, 0, 0, ox, oy, w, h, 256, 256);
        }
        // The edge shift is 3 to 9 px, mirrored for the red and cyan layers.
        int split = 3 + r.nextInt(7);
        g.m_280246_(1, 0.15f, 0.25f, env * 0.28f); // filo rojo
        g.m_280163_(EDITOR, split, 0, r.nextInt(256), 0, w, h, 256, 256);
        g.m_280246_(0.1f, 0.9f, 1, env * 0.28f);   // filo cian
        g.m_280163_(EDITOR, -split, 0, r.nextInt(256), 0, w, h, 256, 256);

        // Barra de estática que recorre la pantalla.
        int band = (int) (((p * 1.7F) % 1.0F) * h);
        // The bar sweeps down about 1.7 times per glitch, wrapping at the bottom. Its height is
        // h/14 but at least 4 px, and its alpha is at most 70 of 255.
        g.m_280509_(0, band, w, band + Math.max(4, h / 14), ((int) (env * 70.0F) << 24) | 0xFFFFFF);
        g.m_280246_(1, 1, 1, 1);

        // ---- CHROME DE GRABACIÓN ----
        Minecraft mc = Minecraft.m_91087_();
        g.m_280168_().m_85836_();
        // Scaled 2×, so the coordinates below are in half-size units.
        g.m_280168_().m_85841_(2, 2, 1);
        // This gives an offset of 0 to 63 seconds. It is shown modulo 60 below.
        int tcSec = (int) (seed & 63);
        // The dot is on for 8 ticks, then off for 8.
        if ((clock / 8 & 1) == 0) g.m_280509_(8, 8, 14, 14, 0xFFE02020); // REC parpadeante
        g.m_280056_(mc.f_91062_, "REC", 18, 7, -1, false);
        // The seconds field advances once every 20 ticks. The last field steps by 3 per tick and
        // wraps at 100.
        g.m_280056_(mc.f_91062_, "REGISTO 0032  00:" + String.format("%02d:%02d",
                (tcSec + clock / 20) % 60, (clock * 3) % 100), 8, 18, 0xFFD8F4FF, false);
        g.m_280168_().m_85849_();
    }

    // ---- 2 · OJO: se abre de un tirón y late ----

    private static void eye(GuiGraphics g, float p, float env, int w, int h) {
        // The pulse stays between 0.6 and 1.0 times the envelope.
        float beat = 0.6F + 0.4F * (float) Math.abs(Math.sin(p * 9.4F)); // latido de la pupila
        g.m_280509_(0, 0, w, h, ((int) (env * beat * 70.0F) << 24) | 0x600000);
        g.m_280246_(1, 1, 1, env * beat);
        // The eye shrinks from 1.12 to 1.0 and settles by p = 0.5.
        float grow = 1.12F - 0.12F * easeOut(Math.min(1.0F, p * 2.0F));   // abre rápido
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2.0F, h / 2.0F, 0);
        // This maps the 256-px texture onto the full screen. Drawing at -128 centres it on the
        // translated origin.
        g.m_280168_().m_85841_(w / 256.0F * grow, h / 256.0F * grow, 1);
        g.m_280163_(EYE, -128, -128, 0, 0, 256, 256, 256, 256);
        g.m_280168_().m_85849_();
    }

    // ---- 3 · MIMIC: la textura ocupa toda la pantalla ----

    private static void mimic(GuiGraphics g, float p, float env, Random r,
                              int w, int h) {
        // Pantalla completa a escala 2×, con offsets alineados a una rejilla de 16 px.
        for (int i = 0; i < 2; i++) {
            // The offsets are multiples of 16 in the range 0 to 240.
            int ox = r.nextInt(16) * 16, oy = r.nextInt(16) * 16;
            g.m_280246_(1, 1, 1, env * (i == 0 ? 0.9f : 0.55f));
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(2, 2, 1);
            // At 2× scale, half the screen plus one covers odd widths and heights fully.
            g.m_280163_(MIMIC, 0, 0, ox, oy, w / 2 + 1, h / 2 + 1, 256, 256);
            g.m_280168_().m_85849_();
        }
        // banda rosa-demonio rompiendo
        int stripY = r.nextInt(Math.max(1, h / 16)) * 16;
        // The strip snaps to a 16-px row. Math.max keeps the nextInt bound positive on screens
        // shorter than 16 px.
        g.m_280509_(0, stripY, w, stripY + 16,
                ((int) (env * 90.0F) << 24) | 0xFF40FF);
    }
}
