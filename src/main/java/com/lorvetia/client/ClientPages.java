package com.lorvetia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;
import com.lorvetia.LorveTia;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;

/**
 * A torn page shown over the screen for a moment, shaking as it lands
 * and then fading out.
 */
public final class ClientPages {

    private static final int TICKS = 32;
    /**
     * -1 means no page is shown. Otherwise this holds the player's tick count when the page was
     * shown.
     */
    private static int shown = -1, variant, count;
    private static final ResourceLocation[] TEX = new ResourceLocation[5];
    static {
        for (int i = 0; i < 5; i++)
            TEX[i] = LorveTia.id("textures/block/rift_page_" + (i + 1) + ".png");
    }

    public static void show(int page, int n) {
        // Clamping to 1-5 keeps variant - 1 a valid index into TEX.
        variant = Mth.m_14045_(page, 1, 5);
        count = n;
        Minecraft mc = Minecraft.m_91087_();
        shown = mc.f_91074_ == null ? 0 : mc.f_91074_.f_19797_;
    }

    public static void render(ForgeGui gui, GuiGraphics g, float pt, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (shown < 0 || mc.f_91074_ == null) return;
        // A negative age, with the tick count behind the stored start, draws nothing and leaves
        // the page pending.
        float age = (mc.f_91074_.f_19797_ - shown) + pt;
        if (age < 0 || age > TICKS) {
            if (age > TICKS) shown = -1;
            return;
        }
        // Fade in fast, fade out slower.
        float fade = Math.min(1f, age / 2f) * Math.min(1f, (TICKS - age) / 8f);
        // The page is at most 300 px and leaves 40 px of screen height free.
        int size = Math.min(height - 40, 300);
        // The page is tilted and shudders for the first moments, then goes still.
        float shake = age < 6 ? (6 - age) * 0.6f : 0f;
        float dx = (float) Math.sin(age * 2.9) * shake, dy = (float) Math.cos(age * 3.7) * shake;
        g.m_280509_(0, 0, width, height, ((int) (fade * 120)) << 24); // dim the screen behind the page
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(width / 2f + dx, height / 2f + dy - 6f, 0);
        g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(-3.5f)); // never quite level
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1, 1, 1, fade);
        // The 256-unit texture height is scaled to size px. The draw offset centres the 192 by 256
        // page.
        g.m_280168_().m_85841_(size / 256f, size / 256f, 1);
        g.m_280163_(TEX[variant - 1], -96, -128, 0f, 0f, 192, 256, 192, 256);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        g.m_280168_().m_85849_();
    }

    private ClientPages() {}
}
