// Stand-in for the host's class net.minecraft.client.gui.GuiGraphics: only what the mod uses.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Draws nothing: records each draw call (kind, texture or text) so a test can read what a frame drew. */
public class GuiGraphics {
    /** One recorded draw. */
    public record Draw(String kind, ResourceLocation texture, String text, int x0, int y0, int x1, int y1, int color) {}

    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();
    private final int width;
    private final int height;
    private int scissorDepth;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack m_280168_() { return pose; }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        draws.add(new Draw("fill", null, null, x0, y0, x1, y1, color));
    }

    public void m_280024_(int x0, int y0, int x1, int y1, int colorFrom, int colorTo) {
        // Records only the start colour and drops colorTo, unlike the real call, which fills a
        // vertical gradient between the two colours.
        draws.add(new Draw("gradient", null, null, x0, y0, x1, y1, colorFrom));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        draws.add(new Draw("blit", texture, null, x, y, x + w, y + h, 0));
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v,
                          int uWidth, int vHeight, int texW, int texH) {
        draws.add(new Draw("blit", texture, null, x, y, x + w, y + h, 0));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        draws.add(new Draw("text", null, text, x, y, x + font.width(text), y + Font.LINE_HEIGHT, color));
        return x + font.width(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text == null ? "" : text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        String s = text == null ? "" : text.getString();
        m_280056_(font, s, x - font.width(s) / 2, y, color, true);
    }

    public void m_280246_(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }

    public void m_280262_() {}

    /**
     * Only counts depth: the rectangle is ignored and later draws are not clipped, unlike the real
     * class, which clips to it.
     */
    public void m_280588_(int x0, int y0, int x1, int y1) { scissorDepth++; }

    public void m_280618_() {
        if (scissorDepth > 0) scissorDepth--;
    }

    public void recordDraw(Draw draw) { draws.add(draw); }

    public List<Draw> draws() { return Collections.unmodifiableList(draws); }

    public void clearDraws() { draws.clear(); }
}
