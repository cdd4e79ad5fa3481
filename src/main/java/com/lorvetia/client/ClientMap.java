/*
 * Keeps the latest labyrinth grid sent to the client and draws it as a paper sheet at the right
 * edge of the screen. show stores the grid and resets its age. tick ages it and fades the sheet in
 * only while a grid exists, is at most STALE ticks old and a Map Sheet is in either hand. render
 * draws cells, walls, marks, the player's pointer and margin text, using the fade as alpha. clear
 * drops everything, and all of this state is static and shared by these calls.
 */
package com.lorvetia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lorvetia.LorveTia;
import com.lorvetia.registry.ModItems;
import com.lorvetia.world.labyrinth.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The mapping sheet. It appears while the Map Sheet is held, drawing the
 * last received grid of cells: walls, marks and the player's position.
 */
public final class ClientMap {

    private static final ResourceLocation PAPER =
        LorveTia.id("textures/gui/map_sheet.png");
    /**
     * If show is not called again within 40 ticks, tick stops wanting the sheet and it fades out.
     */
    private static final int STALE = 40;  // ticks without news before it fades

    /**
     * Row-major, index z * size + x. A value of -1 is an unknown cell; bits 0-3 mark open sides,
     * bits 4-7 unstable sides and bits 8-11 a mark.
     */
    private static short[] cells;
    /**
     * cx0 and cz0 are the grid coordinates of the top-left cell and are subtracted from the
     * player's cell position.
     */
    private static int size, theme, cx0, cz0;
    /**
     * Starting above STALE keeps the sheet hidden until the first show.
     */
    private static int age = 999;
    private static float shown;

    /** Stores a new grid and resets its age. */
    public static void show(int theme, int size, int cx0, int cz0, short[] cells) {
        ClientMap.theme = theme;
        ClientMap.size = size;
        ClientMap.cx0 = cx0;
        ClientMap.cz0 = cz0;
        ClientMap.cells = cells;
        age = 0;
    }

    private static boolean holdingMap() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return p != null
            && (p.m_21205_().m_150930_(ModItems.MAP_SHEET.get())
             || p.m_21206_().m_150930_(ModItems.MAP_SHEET.get()));
    }

    static void tick() {
        if (age < 1000) age++;
        // The map only shows to those who hold it.
        boolean want = cells != null && age <= STALE && holdingMap();
        // Eases toward 1 by 0.12 per tick while wanted and back to 0 by 0.2 per tick, so it fades
        // out faster than it fades in.
        shown = Mth.m_14121_(shown, want ? 1f : 0f, want ? 0.12f : 0.2f);
    }

    /**
     * Resetting age and shown as well keeps an old grid from reappearing.
     */
    static void clear() {
        cells = null;
        age = 999;
        shown = 0f;
    }

    static void render(GuiGraphics g, float pt, int width, int height) {
        // Nearly invisible fades skip all drawing.
        if (shown <= 0.06f || cells == null) return;
        Theme t = Theme.byNumber(theme);
        LocalPlayer me = Minecraft.m_91087_().f_91074_;
        if (t == null || me == null) return;
        float a = shown;
        Font font = Minecraft.m_91087_().f_91062_;

        // Cell size fits the screen.
        int n = size;
        // Half the screen height split over the grid, clamped to 5-12 px: a height of 480 with n =
        // 21 gives 240 / 21 = 11, and n = 60 gives 4, raised to 5.
        int cell = Math.max(5, Math.min(12, (int) (height * 0.5f / n)));
        int gw = cell * n;
        int pad = cell;
        int x0 = width - gw - pad - 10;
        int y0 = pad + 18; // room for the north marker

        // The sheet itself.
        RenderSystem.enableBlend();
        g.m_280246_(1f, 1f, 1f, a);
        // The paper spans the grid plus one pad on each side, and 22 px more below for the name
        // and position lines.
        int sw = gw + pad * 2, sh = gw + pad * 2 + 22;
        g.m_280163_(PAPER, x0 - pad, y0 - pad, 0f, 0f, sw, sh, sw, sh);
        g.m_280246_(1f, 1f, 1f, 1f);

        int ink = argb(a * 0.9f, 0x2A2018);
        int faint = argb(a * 0.45f, 0x2A2018);
        int floor = argb(a * 0.16f, 0x4A3A28);
        int red = argb(a, 0x8A1010), gold = argb(a, 0x9A7A10);

        for (int z = 0; z < n; z++) {
            for (int x = 0; x < n; x++) {
                short v = cells[z * n + x];
                if (v == -1) continue; // unknown cell
                int cx = x0 + x * cell, cz = y0 + z * cell;
                g.m_280509_(cx, cz, cx + cell, cz + cell, floor);
                // Walls: a solid line is a closed wall, a dashed one is unstable.
                for (int d = 0; d < 4; d++) {
                    // Bit d marks side d as open and bit 4 + d as unstable. Side 0 is the top
                    // edge, 1 the bottom, 2 the right and 3 the left.
                    boolean open = (v & (1 << d)) != 0;
                    boolean unstable = (v & (1 << (4 + d))) != 0;
                    if (open && !unstable) continue; // open and stable means blank
                    // A closed side is drawn in full ink; an open but unstable side uses faint
                    // ink, and both are dashed when unstable.
                    int col = open ? faint : ink;
                    switch (d) {
                        case 0 -> line(g, cx, cz, cx + cell, cz, col, unstable);
                        case 1 -> line(g, cx, cz + cell - 1, cx + cell,
                            cz + cell - 1, col, unstable);
                        case 2 -> line(g, cx + cell - 1, cz, cx + cell - 1,
                            cz + cell, col, unstable);
                        default -> line(g, cx, cz, cx, cz + cell, col, unstable);
                    }
                }
                // Marks, stored in bits 8-11 of the cell.
                int mark = (v >> 8) & 0xF, mx = cx + cell / 2, mz = cz + cell / 2;
                // Mark size is a quarter of a cell, at least 1 px.
                int r = Math.max(1, cell / 4);
                switch (mark) {
                    case 1 -> ring(g, mx, mz, r, ink);
                    case 2 -> {
                        // a red cross
                        g.m_280509_(mx - r - 1, mz - 1, mx + r + 1, mz + 1, red);
                        g.m_280509_(mx - 1, mz - r, mx + 1, mz + r, red);
                    }
                    case 4 -> {
                        // Mark 4 is a diamond drawn as one column per k, with height 2 * (r - |k|)
                        // + 1.
                        for (int k = -r; k <= r; k++) {
                            int e = r - Math.abs(k);
                            g.m_280509_(mx + k, mz - e, mx + k + 1, mz + e + 1, gold);
                        }
                    }
                    case 5 -> g.m_280509_(mx - 1, mz - 1, mx + 1, mz + 1, ink);
                    default -> { }
                }
            }
        }

        // The player and the direction they face.
        double wx = Mth.m_14139_(pt, me.f_19854_, me.m_20185_());
        double wz = Mth.m_14139_(pt, me.f_19856_, me.m_20189_());
        // World position converted to fractional cells relative to the grid: with origin 0, pitch
        // 8 and cx0 0, wx = 20 gives 2.5 cells.
        float mx = (float) ((wx - t.origin()) / t.pitch()) - cx0;
        float mz = (float) ((wz - t.origin()) / t.pitch()) - cz0;
        float yaw = me.m_5675_(pt);
        int ppx = x0 + (int) (mx * cell), ppy = y0 + (int) (mz * cell);
        // The marker is drawn only while it lies within one cell of the grid.
        if (ppx > x0 - cell && ppx < x0 + gw + cell && ppy > y0 - cell && ppy < y0 + gw + cell) {
            g.m_280509_(ppx - 2, ppy - 2, ppx + 2, ppy + 2, red);
            double r0 = Math.toRadians(yaw);
            // The pointer is a dotted line of about cell length; a yaw of 0 points down the sheet,
            // toward +z.
            for (int k = 2; k < cell + 2; k++) {
                int ex = ppx + (int) Math.round(-Math.sin(r0) * k);
                int ey = ppy + (int) Math.round(Math.cos(r0) * k);
                g.m_280509_(ex, ey, ex + 1, ey + 1, red);
            }
        }

        // The margin: north, the name, the position.
        int tc = argb(a, 0x2A2018);
        g.m_280056_(font, "N", x0 + gw / 2 - 2, y0 - pad + 2, tc, false);
        g.m_280509_(x0 + gw / 2, y0 - pad + 11, x0 + gw / 2 + 1, y0 - 2, tc);
        Component label = Component.m_237115_("labyrinth.lorvetia." + t.id + ".name");
        g.m_280614_(font, label, x0 - pad + 8, y0 + gw + 4, tc, false);
        int halfC = t.cells / 2;
        // The whole-cell position, counted from the theme's centre cell; floorDiv keeps negative
        // positions rounding down. With 21 cells, origin 0, pitch 8 and wx = 20, this is 2 - 10 =
        // -8.
        int tcx = Math.floorDiv((int) Math.floor(wx) - t.origin(), t.pitch()) - halfC;
        int tcz = Math.floorDiv((int) Math.floor(wz) - t.origin(), t.pitch()) - halfC;
        g.m_280614_(font, Component.m_237110_("gui.lorvetia.map.position",
            signed(tcx), signed(tcz)), x0 - pad + 8, y0 + gw + 14,
            argb(a * 0.85f, 0x3A2A18), false);
        RenderSystem.disableBlend();
    }

    private static String signed(int v) {
        // Positive values get a plus sign; zero and negatives print as they are.
        return v > 0 ? "+" + v : Integer.toString(v);
    }

    private static void line(GuiGraphics g, int x0, int y0, int x1, int y1,
                             int col, boolean dashed) {
        // Only vertical or horizontal lines are handled, with the end point excluded; dashed lines
        // draw 2 px and skip 2 px.
        if (x0 == x1) {
            for (int y = y0; y < y1; y++)
                if (!dashed || ((y - y0) / 2) % 2 == 0) g.m_280509_(x0, y, x0 + 1, y + 1, col);
        } else {
            for (int x = x0; x < x1; x++)
                if (!dashed || ((x - x0) / 2) % 2 == 0) g.m_280509_(x, y0, x + 1, y0 + 1, col);
        }
    }

    private static void ring(GuiGraphics g, int cx, int cz, int r, int col) {
        // Sixteen dots spaced 22.5 degrees apart approximate the circle.
        for (int i = 0; i < 16; i++) {
            double a = i * Math.PI / 8;
            int x = cx + (int) Math.round(Math.cos(a) * r);
            int z = cz + (int) Math.round(Math.sin(a) * r);
            g.m_280509_(x, z, x + 1, z + 1, col);
        }
    }

    private static int argb(float a, int rgb) {
        // Alpha is clamped and scaled to a byte, so a = 0.5 gives 127 in the top byte.
        return ((int) (Mth.m_14036_(a, 0f, 1f) * 255) << 24) | (rgb & 0xFFFFFF);
    }

    private ClientMap() {}
}
